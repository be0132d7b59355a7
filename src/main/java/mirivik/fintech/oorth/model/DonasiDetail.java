package mirivik.fintech.oorth.model;

/**
 * One kind of a donation (for example one ZIS payment type): its id, its title ("post"), a
 * description, the wallet that receives it and whether the user administers it.
 */
public class DonasiDetail {
    private String id;
    private String post;
    private String description;
    private String idWallet;
    private boolean admin;

    public DonasiDetail() {
    }

    public DonasiDetail(String id, String post, String description, String idWallet, boolean admin) {
        this.id = id;
        this.post = post;
        this.description = description;
        this.idWallet = idWallet;
        this.admin = admin;
    }

    public String getId() {
        return this.id;
    }

    public String getPost() {
        return this.post;
    }

    public String getIdWallet() {
        return this.idWallet;
    }

    public boolean isAdmin() {
        return this.admin;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
}
