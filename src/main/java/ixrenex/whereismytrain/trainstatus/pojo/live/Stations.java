package ixrenex.whereismytrain.trainstatus.pojo.live;

/**
 * Stores one station entry as twenty-three plain fields: thirteen Strings, five ints and five
 * booleans. Each field has a getter and setter that pass the value through untouched, and no field
 * is derived from or checked against another.
 */
public class Stations {

    /**
     * depTime and arrTime are kept apart from schDepTime, schArrTime, actDep and actArr, and
     * nothing here links them, so callers decide which one to use.
     */
    private String depTime;

    private String arrTime;

    /**
     * arr and dep are primitive booleans, so an entry built without setting them reads false for
     * both.
     */
    private boolean arr;

    private String actArr;

    private boolean stoppingStn;

    /**
     * pfNo is a String, so values that are not pure numbers are stored as given.
     */
    private String pfNo;

    /**
     * distance and the other int fields default to 0 when unset, so a 0 here may mean either a
     * real zero or a value that was never set.
     */
    private int distance;

    private String schDepTime;

    /**
     * delayDep and delayArr are stored independently, and nothing keeps them consistent with the
     * scheduled and actual time Strings.
     */
    private int delayDep;

    private String journeyDate;

    private String actArrDate;

    private boolean updWaitngArr;

    private String schArrTime;

    private boolean dep;

    private String actDep;

    private String dvrtdStn;

    private String travelled;

    private String actDepDate;

    private String stnCode;

    /**
     * schDayCnt and dayCnt are two separate counters with no link enforced here; comparing them is
     * left to the caller.
     */
    private int schDayCnt;

    private boolean updWaitngDep;

    private int delayArr;

    private int dayCnt;

    public String getDepTime() {
        return depTime;
    }

    public void setDepTime(String depTime) {
        this.depTime = depTime;
    }

    public String getArrTime() {
        return arrTime;
    }

    public void setArrTime(String arrTime) {
        this.arrTime = arrTime;
    }

    public boolean getArr() {
        return arr;
    }

    public void setArr(boolean arr) {
        this.arr = arr;
    }

    public String getActArr() {
        return actArr;
    }

    public void setActArr(String actArr) {
        this.actArr = actArr;
    }

    public boolean getStoppingStn() {
        return stoppingStn;
    }

    public void setStoppingStn(boolean stoppingStn) {
        this.stoppingStn = stoppingStn;
    }

    public String getPfNo() {
        return pfNo;
    }

    public void setPfNo(String pfNo) {
        this.pfNo = pfNo;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getSchDepTime() {
        return schDepTime;
    }

    public void setSchDepTime(String schDepTime) {
        this.schDepTime = schDepTime;
    }

    public int getDelayDep() {
        return delayDep;
    }

    public void setDelayDep(int delayDep) {
        this.delayDep = delayDep;
    }

    public String getJourneyDate() {
        return journeyDate;
    }

    public void setJourneyDate(String journeyDate) {
        this.journeyDate = journeyDate;
    }

    public String getActArrDate() {
        return actArrDate;
    }

    public void setActArrDate(String actArrDate) {
        this.actArrDate = actArrDate;
    }

    public boolean getUpdWaitngArr() {
        return updWaitngArr;
    }

    public void setUpdWaitngArr(boolean updWaitngArr) {
        this.updWaitngArr = updWaitngArr;
    }

    public String getSchArrTime() {
        return schArrTime;
    }

    public void setSchArrTime(String schArrTime) {
        this.schArrTime = schArrTime;
    }

    public boolean getDep() {
        return dep;
    }

    public void setDep(boolean dep) {
        this.dep = dep;
    }

    public String getActDep() {
        return actDep;
    }

    public void setActDep(String actDep) {
        this.actDep = actDep;
    }

    public String getDvrtdStn() {
        return dvrtdStn;
    }

    public void setDvrtdStn(String dvrtdStn) {
        this.dvrtdStn = dvrtdStn;
    }

    public String getTravelled() {
        return travelled;
    }

    public void setTravelled(String travelled) {
        this.travelled = travelled;
    }

    public String getActDepDate() {
        return actDepDate;
    }

    public void setActDepDate(String actDepDate) {
        this.actDepDate = actDepDate;
    }

    public String getStnCode() {
        return stnCode;
    }

    public void setStnCode(String stnCode) {
        this.stnCode = stnCode;
    }

    public int getSchDayCnt() {
        return schDayCnt;
    }

    public void setSchDayCnt(int schDayCnt) {
        this.schDayCnt = schDayCnt;
    }

    public boolean getUpdWaitngDep() {
        return updWaitngDep;
    }

    public void setUpdWaitngDep(boolean updWaitngDep) {
        this.updWaitngDep = updWaitngDep;
    }

    public int getDelayArr() {
        return delayArr;
    }

    public void setDelayArr(int delayArr) {
        this.delayArr = delayArr;
    }

    public int getDayCnt() {
        return dayCnt;
    }

    public void setDayCnt(int dayCnt) {
        this.dayCnt = dayCnt;
    }

    @Override
    public String toString() {
        // The string starts at arr, so depTime and arrTime do not appear in it. Like the other
        // records, it is labelled ClassPojo.
        return "ClassPojo [arr = "+arr+", actArr = "+actArr+", stoppingStn = "+stoppingStn+", pfNo = "+pfNo+", distance = "+distance+", schDepTime = "+schDepTime+", delayDep = "+delayDep+", journeyDate = "+journeyDate+", actArrDate = "+actArrDate+", updWaitngArr = "+updWaitngArr+", schArrTime = "+schArrTime+", dep = "+dep+", actDep = "+actDep+", dvrtdStn = "+dvrtdStn+", travelled = "+travelled+", actDepDate = "+actDepDate+", stnCode = "+stnCode+", schDayCnt = "+schDayCnt+", updWaitngDep = "+updWaitngDep+", delayArr = "+delayArr+", dayCnt = "+dayCnt+"]";
    }
}
