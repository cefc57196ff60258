/*
 * Holds a BaseBean response with a current pack id, a currency placement string and a list of
 * PackListBean entries, all behind plain accessors.
 */
package ua.alrarel.music.models;

import java.util.ArrayList;

public class PackDataListBean extends BaseBean {

    private String current_pack_id;
    private String currency_placement;
    /**
     * Starts as an empty list, so getPack_data returns an empty list rather than null until
     * setPack_data replaces it, possibly with null.
     */
    private ArrayList<PackListBean> pack_data = new ArrayList<>(1);

    public String getCurrency_placement() {
        return currency_placement;
    }

    public String getCurrent_pack_id() {
        return current_pack_id;
    }

    public ArrayList<PackListBean> getPack_data() {
        return pack_data;
    }

    public void setCurrency_placement(String currency_placement) {
        this.currency_placement = currency_placement;
    }

    public void setCurrent_pack_id(String current_pack_id) {
        this.current_pack_id = current_pack_id;
    }

    public void setPack_data(ArrayList<PackListBean> pack_data) {
        this.pack_data = pack_data;
    }
}
