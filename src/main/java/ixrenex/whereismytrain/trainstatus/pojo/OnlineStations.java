/*
 * Read-only stop record. Gson fills the private fields from matching JSON keys, so there are no
 * setters, and any missing key leaves its getter returning null.
 */
package ixrenex.whereismytrain.trainstatus.pojo;

/**
 * One stop of traininfo.php's trainSchedule.stations, filled by Gson.
 */
public class OnlineStations {
    private String stnCode;

    private String arrTime;

    private String depTime;

    private String distance;

    public String getStnCode ()
    {
        return stnCode;
    }

    public String getArrTime ()
    {
        return arrTime;
    }

    public String getDepTime ()
    {
        return depTime;
    }

    public String getDistance ()
    {
        return distance;
    }
}
