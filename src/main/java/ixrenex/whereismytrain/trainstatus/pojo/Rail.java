/*
 * Pairs a train's name with its number, both kept as plain strings with a getter and setter each.
 */
package ixrenex.whereismytrain.trainstatus.pojo;

public class Rail {
    private String trainName;

    private String trainNumber;

    public String getTrainName ()
    {
        return trainName;
    }

    public void setTrainName (String trainName)
    {
        this.trainName = trainName;
    }

    public String getTrainNumber ()
    {
        return trainNumber;
    }

    public void setTrainNumber (String trainNumber)
    {
        this.trainNumber = trainNumber;
    }
}
