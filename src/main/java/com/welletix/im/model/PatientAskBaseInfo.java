/*
 * Serializable wrapper around a list of DataBean patient records, each holding identity, district,
 * medical history and body measurement fields. Besides plain accessors, DataBean formats gender,
 * age, height and weight into display strings with Chinese or unit suffixes, and its toString
 * joins the values present into one summary line. Age, height and weight are boxed so they can be
 * absent, and the formatting helpers check for null before formatting.
 */
package com.welletix.im.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PatientAskBaseInfo implements  Serializable {

    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Returned by the age, weight and height string helpers in place of a missing value: a
         * single space rather than an empty string.
         */
        private static final String EMPTYDEFALUT = " ";

        private Integer age;
        private String allergicHistory;
        private long birthday;
        private String diseasesCode;
        private String diseasesDetailDesc;
        private String diseasesName;
        private String districtCode;
        private String districtFullPath;
        private long docId;
        private int gender;
        private Integer height;  //身高
        private long id;
        private String name;
        private String pastHistory;
        private int patientId;
        private String photosUrl;
        private String presentIllness;
        /**
         * Weight is a Float while age and height are Integer; Float's string form keeps a decimal,
         * so a weight of 60 formats as "60.0kg".
         */
        private Float weight;   //体重

        public int getAge() {
            return age;
        }

        public void setAge(Integer age) {
            this.age = age;
        }

        public String getAllergicHistory() {
            return allergicHistory;
        }

        public void setAllergicHistory(String allergicHistory) {
            this.allergicHistory = allergicHistory;
        }

        public long getBirthday() {
            return birthday;
        }

        public void setBirthday(long birthday) {
            this.birthday = birthday;
        }

        public String getDiseasesCode() {
            return diseasesCode;
        }

        public void setDiseasesCode(String diseasesCode) {
            this.diseasesCode = diseasesCode;
        }

        public String getDiseasesDetailDesc() {
            return diseasesDetailDesc;
        }

        public void setDiseasesDetailDesc(String diseasesDetailDesc) {
            this.diseasesDetailDesc = diseasesDetailDesc;
        }

        public String getDiseasesName() {
            return diseasesName;
        }

        public void setDiseasesName(String diseasesName) {
            this.diseasesName = diseasesName;
        }

        public String getDistrictCode() {
            return districtCode;
        }

        public void setDistrictCode(String districtCode) {
            this.districtCode = districtCode;
        }

        public String getDistrictFullPath() {
            return districtFullPath;
        }

        public void setDistrictFullPath(String districtFullPath) {
            this.districtFullPath = districtFullPath;
        }

        public long getDocId() {
            return docId;
        }

        public void setDocId(long docId) {
            this.docId = docId;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPastHistory() {
            return pastHistory;
        }

        public void setPastHistory(String pastHistory) {
            this.pastHistory = pastHistory;
        }

        public int getPatientId() {
            return patientId;
        }

        public void setPatientId(int patientId) {
            this.patientId = patientId;
        }

        public String getPhotosUrl() {
            return photosUrl;
        }

        public void setPhotosUrl(String photosUrl) {
            this.photosUrl = photosUrl;
        }

        public String getPresentIllness() {
            return presentIllness;
        }

        public void setPresentIllness(String presentIllness) {
            this.presentIllness = presentIllness;
        }

        public float getWeight() {
            return weight;
        }

        public void setWeight(Float weight) {
            this.weight = weight;
        }

        /**
         * Only gender 1 yields "男" (male); any other value, including the default 0, yields "女"
         * (female). The "" + prefix leaves the string unchanged.
         */
        public String getGenderStr(){
            return gender == 1 ? "" + "男" : "" + "女";
        }

        /**
         * Age 30 gives "30岁" (30 years); a null age gives the one-space default.
         */
        public String getageStr(){
            return age != null ? age + "岁" : EMPTYDEFALUT;
        }

        /**
         * Weight 62.5 gives "62.5kg"; a null weight gives the one-space default.
         */
        public String getweightStr(){
            return weight != null ? weight + "kg" : EMPTYDEFALUT;
        }

        /**
         * Height 175 gives "175cm"; a null height gives the one-space default.
         */
        public String getheightStr(){
            return height != null ? height + "cm" : EMPTYDEFALUT;
        }


        public String toString() {
            String ret;
            ret = gender == 1 ? "" + "男" : "" + "女";
            if(age != null){
                ret += "  " + age+ "岁";
            }
            if(height != null){
                ret += "  " + height + "cm";
            }
            if(weight != null){
                ret += "  " + weight + "kg";
            }
            return ret;
        }
    }
}
