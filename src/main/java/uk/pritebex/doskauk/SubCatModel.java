/*
 * Holds one subcategory row parsed by SubCat1Activity.JSONTask: its name, slug, integer id and
 * item count.
 */
package uk.pritebex.doskauk;

public class SubCatModel {

    private String s_name;

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    private String s_slug;

    public String getS_slug() {
        return s_slug;
    }

    public void setS_slug(String s_slug) {
        this.s_slug = s_slug;
    }

    private int pk_i_id;

    public int getPk_i_id() {
        return pk_i_id;
    }

    public void setPk_i_id(int pk_i_id) {
        this.pk_i_id = pk_i_id;
    }

    /**
     * Kept as a String so TextView.setText shows it as text, because an int argument would select
     * the string-resource overload instead.
     */
    private String i_num_items;

    public String getI_num_items() {
        return i_num_items;
    }

    public void setI_num_items(String i_num_items) {
        this.i_num_items = i_num_items;
    }

}
