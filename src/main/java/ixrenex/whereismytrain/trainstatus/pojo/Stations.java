/*
 * Holds one timetable stop as strings: station name and code, time, halt and distance. trainnumber
 * can be set but has no getter, so it cannot be read back through this class.
 */
package ixrenex.whereismytrain.trainstatus.pojo;

/**
 * One stop of a train's timetable from the local database.
 */
public class Stations {
    private String trainnumber;

    private String stationname;

    private String stationcode;

    private String time;

    /**
     * A string here, while RailRoute keeps its halt as an int.
     */
    private String halt;

    private String distance;

    public void setTrainnumber (String trainnumber)
    {
        this.trainnumber = trainnumber;
    }

    public String getStationname ()
    {
        return stationname;
    }

    public void setStationname (String stationname)
    {
        this.stationname = stationname;
    }

    public String getStationcode ()
    {
        return stationcode;
    }

    public void setStationcode (String stationcode)
    {
        this.stationcode = stationcode;
    }

    public String getTime ()
    {
        return time;
    }

    public void setTime (String time)
    {
        this.time = time;
    }

    public String getHalt ()
    {
        return halt;
    }

    public void setHalt (String halt)
    {
        this.halt = halt;
    }

    public String getDistance ()
    {
        return distance;
    }

    public void setDistance (String distance)
    {
        this.distance = distance;
    }
}
