/*
 * Plain holder whose days array is public and also has accessors. setDays stores the array passed
 * in, not a copy, so later changes to that array show through. id has a setter but no getter.
 */
package ixrenex.whereismytrain.trainstatus.pojo;

/**
 * A train row of the local database. days holds the seven running days, Sunday first.
 */
public class RailDetails {
    public boolean[] days;

    private int id;

    private String trainName;

    private String trainNO;

    private String classes;

    public boolean[] getDays ()
    {
        return days;
    }

    public void setDays (boolean[] days)
    {
        this.days = days;
    }

    public void setId (int id)
    {
        this.id = id;
    }

    public String getTrainName ()
    {
        return trainName;
    }

    public void setTrainName (String trainName)
    {
        this.trainName = trainName;
    }

    public String getTrainNO ()
    {
        return trainNO;
    }

    public void setTrainNO (String trainNO)
    {
        this.trainNO = trainNO;
    }

    public String getClasses ()
    {
        return classes;
    }

    public void setClasses (String classes)
    {
        this.classes = classes;
    }
}
