/*
 * Holds a station's id, code and name as strings, each with a getter and setter. Note that id is
 * text here, not a number.
 */
package ixrenex.whereismytrain.trainstatus.pojo;

public class StationCodes {
    private String id;

    private String stationcode;

    private String stationname;

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getStationcode ()
    {
        return stationcode;
    }

    public void setStationcode (String stationcode)
    {
        this.stationcode = stationcode;
    }

    public String getStationname ()
    {
        return stationname;
    }

    public void setStationname (String stationname)
    {
        this.stationname = stationname;
    }
}
