/*
 * Models the info response: a list of ad entries under the key "ads", each with an image and a
 * url, and a Version holding two strings, A and I. Gson reads the version object from the key
 * "versions" by field name, while the accessors are named getVersion and setVersion.
 */
package com.obtarel.dallah.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CurrentVersionPojoModel implements Serializable {

    public class Version {

        // field names match the JSON keys of the version info
        private String A;
        private String I;

        public String getA() {
            return A;
        }

        public String getI() {
            return I;
        }

        public void setA(String androidVersion) {
            this.A = androidVersion;
        }

        public void setI(String iosVersion) {
            this.I = iosVersion;
        }
    }

    /**
     * Has only getters, so img and url are set only by parsing.
     */
    public class OurAds {
        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }

    @SerializedName("ads")
    private List<OurAds> adsList;

    private Version versions;

    public List<OurAds> getAdsList() {
        return adsList;
    }

    public Version getVersion() {
        return versions;
    }

    public void setVersion(Version version) {
        this.versions = version;
    }
}
