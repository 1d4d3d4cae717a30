/*
 * Plain holder for one ad: each field has a getter and a setter that store and return the value
 * with no checks or conversion. A parser fills one instance per ad; adapters and row taps only
 * read it.
 */
package uk.pritebex.doskauk;

/**
 * One ad of a list, as PremiumActivity and CatItemList read it from the site's JSON. The ids and
 * the price are ints; the price is already divided by one million.
 */
public class CatItemModel {

    /**
     * 0 when the JSON lacks it, since CatItemList reads it with optInt; handed to ItemSingle as an
     * int extra.
     */
    private int pk_i_id;

    public int getPk_i_id() {
        return pk_i_id;
    }

    public void setPk_i_id(int pk_i_id) {
        this.pk_i_id = pk_i_id;
    }

    /**
     * Also read with optInt, so 0 when absent.
     */
    private int fk_i_parent_id;

    public int getFk_i_parent_id() {
        return fk_i_parent_id;
    }

    public void setFk_i_parent_id(int fk_i_parent_id) {
        this.fk_i_parent_id = fk_i_parent_id;
    }

    private String s_title;

    public String getS_title() {
        return s_title;
    }

    public void setS_title(String s_title) {
        this.s_title = s_title;
    }

    private String s_description;

    public String getS_description() {
        return s_description;
    }

    public void setS_description(String s_description) {
        this.s_description = s_description;
    }

    /**
     * Kept as the text received; nothing here parses it.
     */
    private String dt_pub_date;

    public String getDt_pub_date() {
        return dt_pub_date;
    }

    public void setDt_pub_date(String dt_pub_date) {
        this.dt_pub_date = dt_pub_date;
    }

    /**
     * Whole units, truncated by the division; 0 when the JSON has no price.
     */
    private int i_price;

    public int getI_price() {
        return i_price;
    }

    public void setI_price(int i_price) {
        this.i_price = i_price;
    }

    /**
     * Read from fk_c_currency_code; the text "null" makes the list rows hide both price and
     * currency.
     */
    private String currency_code;

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    /**
     * Joined with image_name and image_format to form the thumbnail address: path, then name, then
     * extension.
     */
    private String img_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    private String image_name;

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    private String image_format;

    public String getImage_format() {
        return image_format;
    }

    public void setImage_format(String image_format) {
        this.image_format = image_format;
    }

    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Handed to ItemSingle as the ad's link.
     */
    private String url_item;

    public String getUrl_item() {
        return url_item;
    }

    public void setUrl_item(String url_item) {
        this.url_item = url_item;
    }

}
