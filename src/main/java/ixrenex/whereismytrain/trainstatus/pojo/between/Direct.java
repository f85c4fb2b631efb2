/*
 * Carries one train record as twelve plain String fields, each read and written through its own
 * getter and setter with no checks or conversion. Nothing is computed from the fields, any field
 * not set stays null, and toString prints all of them in declaration order.
 */
package ixrenex.whereismytrain.trainstatus.pojo.between;

public class Direct {
    private String trainDstn;

    private String travelTime;

    private String trainSrc;

    /**
     * Times such as this and depAtFromStn are kept as raw Strings, so any parsing or comparison
     * has to be done by the caller.
     */
    private String arrAtToStn;

    /**
     * trnName and trainName are separate fields with separate accessors; setting one leaves the
     * other unchanged, so code that reads a name must pick the right one.
     */
    private String trnName;

    private String fromStnCode;

    private String toStnCode;

    private String depAtFromStn;

    private String trainType;

    private String trainName;

    private String runsFromStn;

    private String trainNo;

    public String getTrainDstn ()
    {
        return trainDstn;
    }

    public void setTrainDstn (String trainDstn)
    {
        this.trainDstn = trainDstn;
    }

    public String getTravelTime ()
    {
        return travelTime;
    }

    public void setTravelTime (String travelTime)
    {
        this.travelTime = travelTime;
    }

    public String getTrainSrc ()
    {
        return trainSrc;
    }

    public void setTrainSrc (String trainSrc)
    {
        this.trainSrc = trainSrc;
    }

    public String getArrAtToStn ()
    {
        return arrAtToStn;
    }

    public void setArrAtToStn (String arrAtToStn)
    {
        this.arrAtToStn = arrAtToStn;
    }

    public String getTrnName ()
    {
        return trnName;
    }

    public void setTrnName (String trnName)
    {
        this.trnName = trnName;
    }

    public String getFromStnCode ()
    {
        return fromStnCode;
    }

    public void setFromStnCode (String fromStnCode)
    {
        this.fromStnCode = fromStnCode;
    }

    public String getToStnCode ()
    {
        return toStnCode;
    }

    public void setToStnCode (String toStnCode)
    {
        this.toStnCode = toStnCode;
    }

    public String getDepAtFromStn ()
    {
        return depAtFromStn;
    }

    public void setDepAtFromStn (String depAtFromStn)
    {
        this.depAtFromStn = depAtFromStn;
    }

    public String getTrainType ()
    {
        return trainType;
    }

    public void setTrainType (String trainType)
    {
        this.trainType = trainType;
    }

    public String getTrainName ()
    {
        return trainName;
    }

    public void setTrainName (String trainName)
    {
        this.trainName = trainName;
    }

    public String getRunsFromStn ()
    {
        return runsFromStn;
    }

    public void setRunsFromStn (String runsFromStn)
    {
        this.runsFromStn = runsFromStn;
    }

    public String getTrainNo ()
    {
        return trainNo;
    }

    /**
     * The value is stored exactly as given, so leading zeros or spaces in a train number are kept.
     */
    public void setTrainNo (String trainNo)
    {
        this.trainNo = trainNo;
    }

    @Override
    public String toString()
    {
        // The output is labelled ClassPojo rather than Direct, and unset fields print as the text
        // null, so an empty instance shows "= null" for every entry.
        return "ClassPojo [trainDstn = "+trainDstn+", travelTime = "+travelTime+", trainSrc = "+trainSrc+", arrAtToStn = "+arrAtToStn+", trnName = "+trnName+", fromStnCode = "+fromStnCode+", toStnCode = "+toStnCode+", depAtFromStn = "+depAtFromStn+", trainType = "+trainType+", trainName = "+trainName+", runsFromStn = "+runsFromStn+", trainNo = "+trainNo+"]";
    }
}
