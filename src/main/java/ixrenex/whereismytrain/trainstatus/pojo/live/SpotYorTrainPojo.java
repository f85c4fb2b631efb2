/*
 * Holds a train's running state as scalar flags, messages and dates, alongside a list of Stations
 * records. It only stores what its setters receive and returns it unchanged, with no validation or
 * derived values. String fields therefore start null, departed starts false and totalLateMins
 * starts 0.
 */
package ixrenex.whereismytrain.trainstatus.pojo.live;

import java.util.ArrayList;

public class SpotYorTrainPojo {

    /**
     * departed is a primitive boolean, while the similar flags isRunningDataAvailable,
     * trainDataFound and terminated are Strings, so those three must be compared as text rather
     * than tested as booleans.
     */
    private boolean departed;

    private String totalJourney;

    private String isRunningDataAvailable;

    private ArrayList<Stations> stations;

    private String cncldFrmStn;

    private String idMsg;

    private String lastUpdated;

    private String curStn;

    private String cncldToStn;

    private String trainDataFound;

    private String startDate;

    private String terminated;

    /**
     * As an int, an unset value reads as 0, which cannot be told apart from a zero that was set on
     * purpose.
     */
    private int totalLateMins;

    public boolean getDeparted() {
        return departed;
    }

    public void setDeparted(boolean departed) {
        this.departed = departed;
    }

    public String getTotalJourney() {
        return totalJourney;
    }

    public void setTotalJourney(String totalJourney) {
        this.totalJourney = totalJourney;
    }

    public String getIsRunningDataAvailable() {
        return isRunningDataAvailable;
    }

    public void setIsRunningDataAvailable(String isRunningDataAvailable) {
        this.isRunningDataAvailable = isRunningDataAvailable;
    }

    /**
     * Returns the stored list itself, not a copy, so any change a caller makes to it is seen
     * through this object too. It is null until setStations is called.
     */
    public ArrayList<Stations> getStations() {
        return stations;
    }

    /**
     * Keeps the reference it is given, so later changes to the caller's list also show up here.
     */
    public void setStations(ArrayList<Stations> stations) {
        this.stations = stations;
    }

    public String getCncldFrmStn() {
        return cncldFrmStn;
    }

    public void setCncldFrmStn(String cncldFrmStn) {
        this.cncldFrmStn = cncldFrmStn;
    }

    public String getIdMsg() {
        return idMsg;
    }

    public void setIdMsg(String idMsg) {
        this.idMsg = idMsg;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getCurStn() {
        return curStn;
    }

    public void setCurStn(String curStn) {
        this.curStn = curStn;
    }

    public String getCncldToStn() {
        return cncldToStn;
    }

    public void setCncldToStn(String cncldToStn) {
        this.cncldToStn = cncldToStn;
    }

    public String getTrainDataFound() {
        return trainDataFound;
    }

    public void setTrainDataFound(String trainDataFound) {
        this.trainDataFound = trainDataFound;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTerminated() {
        return terminated;
    }

    public void setTerminated(String terminated) {
        this.terminated = terminated;
    }

    public int getTotalLateMins() {
        return totalLateMins;
    }

    public void setTotalLateMins(int totalLateMins) {
        this.totalLateMins = totalLateMins;
    }

    @Override
    public String toString() {
        // stations is printed through ArrayList.toString, which calls Stations.toString on each
        // element; a null list prints as null.
        return "ClassPojo [departed = "+departed+", totalJourney = "+totalJourney+", isRunningDataAvailable = "+isRunningDataAvailable+", stations = "+stations+", cncldFrmStn = "+cncldFrmStn+", idMsg = "+idMsg+", lastUpdated = "+lastUpdated+", curStn = "+curStn+", cncldToStn = "+cncldToStn+", trainDataFound = "+trainDataFound+", startDate = "+startDate+", terminated = "+terminated+", totalLateMins = "+totalLateMins+"]";
    }
}
