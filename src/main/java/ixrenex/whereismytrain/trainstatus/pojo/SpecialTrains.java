/*
 * Read-only entry. Gson fills the private fields from JSON keys with the same names, so trnName
 * and dstn must match the reply's spelling exactly. Only getters exist, and any missing key reads
 * back as null.
 */
package ixrenex.whereismytrain.trainstatus.pojo;

/**
 * One entry of specialtrains.php's "trains" array, filled by Gson.
 */
public class SpecialTrains {
    private String trainNo;

    private String trnName;

    private String src;

    private String dstn;

    private String depTime;

    private String arrTime;

    /**
     * The validity range is kept as raw strings, with no parsing here.
     */
    private String validFrom;

    private String validTo;

    private String runsFromStn;

    public String getTrainNo ()
    {
        return trainNo;
    }

    public String getTrnName ()
    {
        return trnName;
    }

    public String getSrc ()
    {
        return src;
    }

    public String getDstn ()
    {
        return dstn;
    }

    public String getDepTime ()
    {
        return depTime;
    }

    public String getArrTime ()
    {
        return arrTime;
    }

    public String getValidFrom ()
    {
        return validFrom;
    }

    public String getValidTo ()
    {
        return validTo;
    }

    public String getRunsFromStn ()
    {
        return runsFromStn;
    }
}
