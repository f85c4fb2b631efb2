/*
 * Holds one route stop as the caller sets it. The owning train is referenced by its numeric
 * trainId, and the station by both name and code. arrival and dist are kept as strings. datePlus
 * and halt are ints that stay 0 until set.
 */
package ixrenex.whereismytrain.trainstatus.pojo;

/**
 * One stop of one train at a station, from the route table.
 */
public class RailRoute {
    private int trainId;

    private String stationName;

    private String stationCode;

    private String arrival;

    private int datePlus;

    private int halt;

    private String dist;

    public int getTrainId ()
    {
        return trainId;
    }

    public void setTrainId (int trainId)
    {
        this.trainId = trainId;
    }

    public String getStationName ()
    {
        return stationName;
    }

    public void setStationName (String stationName)
    {
        this.stationName = stationName;
    }

    public String getStationCode ()
    {
        return stationCode;
    }

    public void setStationCode (String stationCode)
    {
        this.stationCode = stationCode;
    }

    public String getArrival ()
    {
        return arrival;
    }

    public void setArrival (String arrival)
    {
        this.arrival = arrival;
    }

    public int getDatePlus ()
    {
        return datePlus;
    }

    public void setDatePlus (int datePlus)
    {
        this.datePlus = datePlus;
    }

    public int getHalt ()
    {
        return halt;
    }

    public void setHalt (int halt)
    {
        this.halt = halt;
    }

    public String getDist ()
    {
        return dist;
    }

    public void setDist (String dist)
    {
        this.dist = dist;
    }
}
