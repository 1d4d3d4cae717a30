/*
 * Plain data holder for one premium listing. It keeps string fields for the slug, parent and item
 * ids, publication date, title, description, image path, id, extension and image name, an integer
 * price with a currency code, and a list of named images. The title, description, path, id and
 * extension fields share their names with the Intent extras PremiumActivityItem reads.
 */
package uk.pritebex.doskauk;

import java.util.List;

public class PremiumActivityModel {

    private String s_slug;

    public String getS_slug() {
        return s_slug;
    }

    public void setS_slug(String s_slug) {
        this.s_slug = s_slug;
    }

    private String fk_i_parent_id;

    public String getFk_i_parent_id() {
        return fk_i_parent_id;
    }

    public void setFk_i_parent_id(String fk_i_parent_id) {
        this.fk_i_parent_id = fk_i_parent_id;
    }

    private String dt_pub_date;

    public String getDt_pub_date() {
        return dt_pub_date;
    }

    public void setDt_pub_date(String dt_pub_date) {
        this.dt_pub_date = dt_pub_date;
    }

    private String fk_i_item_id;

    public String getFk_i_item_id() {
        return fk_i_item_id;
    }

    public void setFk_i_item_id(String fk_i_item_id) {
        this.fk_i_item_id = fk_i_item_id;
    }

    private List<ImageList> imagelist;

    /**
     * Holds a single image's name as the element type of the imagelist field.
     */
    public static class ImageList {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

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

    private String s_path;

    public String getS_path() {
        return s_path;
    }

    public void setS_path(String s_path) {
        this.s_path = s_path;
    }

    /**
     * The id is held as a String. PremiumActivityItem joins the matching extra directly into the
     * image address, between the path and the extension.
     */
    private String pk_i_id;

    public String getPk_i_id() {
        return pk_i_id;
    }

    public void setPk_i_id(String pk_i_id) {
        this.pk_i_id = pk_i_id;
    }

    private String s_extension;

    public String getS_extension() {
        return s_extension;
    }

    public void setS_extension(String s_extension) {
        this.s_extension = s_extension;
    }

    private String s_image;

    public String getS_image() {
        return s_image;
    }

    public void setS_image(String s_image) {
        this.s_image = s_image;
    }

    /**
     * The price is an int and is public, unlike every other field here, so it can be read or
     * written without the accessors.
     */
    public int i_price;
    public int getI_price() {
        return i_price;
    }

    public void setI_price(int i_price) {
        this.i_price = i_price;
    }

    /**
     * The currency code is kept apart from i_price, so showing a price with its currency needs
     * both fields.
     */
    private String fk_c_currency_code;

    public String getFk_c_currency_code() {
        return fk_c_currency_code;
    }

    public void setFk_c_currency_code(String fk_c_currency_code) {
        this.fk_c_currency_code = fk_c_currency_code;
    }


}
