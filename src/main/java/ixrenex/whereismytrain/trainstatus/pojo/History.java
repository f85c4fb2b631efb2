/*
 * Holds one history entry as plain fields with getters and setters. type tells kinds of entry
 * apart. LiveStationsFragment saves "live" rows with src and src_code both set to the picked
 * station text and leaves the other text fields empty.
 */
package ixrenex.whereismytrain.trainstatus.pojo;

/**
 * One row of LocalDB's History table. The text fields start empty, so a row saved without some
 * of them still binds.
 */
public class History {
    /**
     * Primitive id, 0 until setHis_id is called.
     */
    private int his_id;

    private String src = "";

    private String src_code = "";

    private String dst = "";

    private String dst_code = "";

    private String train_no = "";

    private String train_name = "";

    private String pnr_number = "";

    private String pnr_data = "";

    /**
     * The value LocalDB.getHistoryByType filters on, for example "live".
     */
    private String type = "";

    /**
     * Kept as text, so its format is whatever the caller writes. It stays empty if never set.
     */
    private String created_date = "";

    /**
     * False by default, since it has no initializer.
     */
    private boolean show_pnr;

    public int getHis_id ()
    {
        return his_id;
    }

    public void setHis_id (int his_id)
    {
        this.his_id = his_id;
    }

    public String getSrc ()
    {
        return src;
    }

    public void setSrc (String src)
    {
        this.src = src;
    }

    public String getSrc_code ()
    {
        return src_code;
    }

    public void setSrc_code (String src_code)
    {
        this.src_code = src_code;
    }

    public String getDst ()
    {
        return dst;
    }

    public void setDst (String dst)
    {
        this.dst = dst;
    }

    public String getDst_code ()
    {
        return dst_code;
    }

    public void setDst_code (String dst_code)
    {
        this.dst_code = dst_code;
    }

    public String getTrain_no ()
    {
        return train_no;
    }

    public void setTrain_no (String train_no)
    {
        this.train_no = train_no;
    }

    public String getTrain_name ()
    {
        return train_name;
    }

    public void setTrain_name (String train_name)
    {
        this.train_name = train_name;
    }

    public String getPnr_number ()
    {
        return pnr_number;
    }

    public void setPnr_number (String pnr_number)
    {
        this.pnr_number = pnr_number;
    }

    public String getPnr_data ()
    {
        return pnr_data;
    }

    public void setPnr_data (String pnr_data)
    {
        this.pnr_data = pnr_data;
    }

    public String getType ()
    {
        return type;
    }

    public void setType (String type)
    {
        this.type = type;
    }

    public String getCreated_date ()
    {
        return created_date;
    }

    public void setCreated_date (String created_date)
    {
        this.created_date = created_date;
    }

    public boolean isShow_pnr ()
    {
        return show_pnr;
    }

    public void setShow_pnr (boolean show_pnr)
    {
        this.show_pnr = show_pnr;
    }
}
