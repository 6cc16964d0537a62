/*
 * Holds a reply made of a success flag, a message and a list of country records, each with a name,
 * id, code, ISO code and a flag URL string.
 */
package com.ixtavia.Model.Authentication.Customer;

import java.util.ArrayList;

public class CountryListResponse {

    String success;
    String message;
    ArrayList<CountryListModel> data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<CountryListModel> getData() {
        return data;
    }

    public void setData(ArrayList<CountryListModel> data) {
        this.data = data;
    }

    /**
     * Only getters are declared, so the five strings can be written only by code in this package
     * or by reflection; until then each one reads null.
     */
    public class CountryListModel {
        String country_name, country_id, country_code, iso_code, FlagUrl;

        public String getFlagUrl() {
            return FlagUrl;
        }

        public String getCountry_id() {
            return country_id;
        }

        public String getCountry_code() {
            return country_code;
        }

        public String getCountry_name() {
            return country_name;
        }

        public String getIso_code() {
            return iso_code;
        }
    }
}
