/*
 * Builds a company record from a JSON object, keeping the id, name, description, logo and banner
 * that the getters return. The JSON constructor reads each key only when it is present, so a
 * missing key leaves that field at its declared default of 0 or an empty string. A null object
 * leaves every field at those defaults.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONObject;

public class Company {
    /**
     * These fields start at 0 and empty strings, so the getters return these values for any key
     * the JSON lacks.
     */
    private long id = 0;
    private String name = "";
    private String description = "";
    private String logo = "";
    private String banner = "";

    public Company() {

    }

    public String getBanner() {
        return banner;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public Company(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Keys are read in order inside one try block, so a failure part way through keeps the
            // values already assigned. For example, if "status" cannot be read as an int, id,
            // name, description and logo are set but banner stays empty, and the exception is only
            // printed.
            try {
                id = jsonObject.has("id") ? jsonObject.getLong("id") : 0;
                String idAuthor = jsonObject.has("id_author") ? jsonObject.getLong("id_author") + "" : "";
                name = jsonObject.has("nama_company") ? jsonObject.getString("nama_company") != null ? jsonObject.getString("nama_company") : "" : "";
                description = jsonObject.has("description_company") ? jsonObject.getString("description_company") != null ? jsonObject.getString("description_company") : "" : "";
                logo = jsonObject.has("logo") ? jsonObject.getString("logo") != null ? jsonObject.getString("logo") : "" : "";
                String registeredDate = jsonObject.has("registered_date") ? jsonObject.getString("registered_date") != null ? jsonObject.getString("registered_date") : "" : "";
                int status = jsonObject.has("status") ? jsonObject.getInt("status") : 0;
                String idAlamat = jsonObject.has("id_alamat") ? jsonObject.getLong("id_alamat") + "" : "";
                String tagLine = jsonObject.has("tagline") ? jsonObject.getString("tagline") != null ? jsonObject.getString("tagline") : "" : "";
                String noTelp = jsonObject.has("no_telp") ? jsonObject.getString("no_telp") != null ? jsonObject.getString("no_telp") : "" : "";
                banner = jsonObject.has("banner") ? jsonObject.getString("banner") != null ? jsonObject.getString("banner") : "" : "";
                String bankAccountResponsible = jsonObject.has("bank_account_responsible") ? jsonObject.getString("bank_account_responsible") != null ? jsonObject.getString("bank_account_responsible") : "" : "";
                long bankAccountId = jsonObject.has("bank_account_id") ? jsonObject.getLong("bank_account_id") : 0;
                String visitor = jsonObject.has("visitor") ? jsonObject.getString("visitor") != null ? jsonObject.getLong("visitor") + "" : "0" : "0";
                int state = jsonObject.has("state") ? jsonObject.getString("state") != null ? jsonObject.getInt("state") : 0 : 0;
                int selected = jsonObject.has("selected") ? jsonObject.getString("selected") != null ? jsonObject.getInt("selected") : 0 : 0;
                String idCommunityOorth = jsonObject.has("id_community_oorth") ? jsonObject.getLong("id_community_oorth") + "" : "0";

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
