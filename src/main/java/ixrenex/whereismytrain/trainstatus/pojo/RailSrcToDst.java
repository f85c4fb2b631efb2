/*
 * Pairs a RailDetails with the source and destination station codes and names and the times there,
 * all set by the caller. StationListBTWActivity gets a list of these from DataBaseHelper and hands
 * it to StationBTWAdapter.
 */
package ixrenex.whereismytrain.trainstatus.pojo;

/**
 * A train found from a station, or between two stations, in the local database.
 */
public class RailSrcToDst {
    /**
     * Held by reference and null until setTrainDetails is called.
     */
    private RailDetails trainDetails;

    private String srcStationCode;

    private String srcStationName;

    private String dstStationCode;

    private String dstStationName;

    /**
     * Times are kept as strings, exactly as the caller provides them.
     */
    private String dept_time;

    private String arr_time;

    /**
     * An int that stays 0 unless set.
     */
    private int datePlus;

    /**
     * Write-only here: setHalt exists but there is no getter, so this value cannot be read back
     * through this class.
     */
    private int halt;

    public RailDetails getTrainDetails ()
    {
        return trainDetails;
    }

    public void setTrainDetails (RailDetails trainDetails)
    {
        this.trainDetails = trainDetails;
    }

    public String getSrcStationCode ()
    {
        return srcStationCode;
    }

    public void setSrcStationCode (String srcStationCode)
    {
        this.srcStationCode = srcStationCode;
    }

    public String getSrcStationName ()
    {
        return srcStationName;
    }

    public void setSrcStationName (String srcStationName)
    {
        this.srcStationName = srcStationName;
    }

    public String getDstStationCode ()
    {
        return dstStationCode;
    }

    public void setDstStationCode (String dstStationCode)
    {
        this.dstStationCode = dstStationCode;
    }

    public String getDstStationName ()
    {
        return dstStationName;
    }

    public void setDstStationName (String dstStationName)
    {
        this.dstStationName = dstStationName;
    }

    public String getDept_time ()
    {
        return dept_time;
    }

    public void setDept_time (String dept_time)
    {
        this.dept_time = dept_time;
    }

    public String getArr_time ()
    {
        return arr_time;
    }

    public void setArr_time (String arr_time)
    {
        this.arr_time = arr_time;
    }

    public int getDatePlus ()
    {
        return datePlus;
    }

    public void setDatePlus (int datePlus)
    {
        this.datePlus = datePlus;
    }

    public void setHalt (int halt)
    {
        this.halt = halt;
    }
}
