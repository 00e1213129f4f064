/*
 * Holds the filter and sort option lists for a product listing, one list per filter kind, plus a
 * map for extra named properties. Gson maps each annotated field from the JSON key in
 * SerializedName, such as Designer or SortBy, to the field, and callers then read each list
 * through its getter.
 */
package com.valdetor.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterMenuMap {

    /**
     * Every list starts empty, so a key absent from the input leaves an empty list and not null.
     */
    @SerializedName("Designer")
    private List<FilterMenuOption> designer = new ArrayList<>();
    @SerializedName("Price")
    private List<FilterMenuOption> price = new ArrayList<>();
    @SerializedName("SortBy")
    private List<FilterMenuOption> sortBy = new ArrayList<>();
    @SerializedName("Color")
    private List<FilterMenuOption> color = new ArrayList<>();
    @SerializedName("Size")
    private List<FilterMenuOption> size = new ArrayList<>();

    @SerializedName("Coverage")
    private List<FilterMenuOption> coverage = new ArrayList<>();
    @SerializedName("Finish")
    private List<FilterMenuOption> finish = new ArrayList<>();
    @SerializedName("Benefits")
    private List<FilterMenuOption> benefits = new ArrayList<>();
   /**
    * The key names must match the input exactly, including case, or Gson leaves the list empty.
    */
   @SerializedName("BenefitsHair")
    private List<FilterMenuOption> benefitsHair = new ArrayList<>();

    /**
     * The key is Skintype with a lowercase t, while the field and its accessors use skinType.
     */
    @SerializedName("Skintype")
    private List<FilterMenuOption> skinType = new ArrayList<>();
    @SerializedName("KeyIngredient")
    private List<FilterMenuOption> keyIngredient = new ArrayList<>();
    /**
     * Unlike the other lists this field has no SerializedName, so under Gson's default naming it
     * is read from the key department, in lowercase.
     */
    private List<FilterMenuOption> department = new ArrayList<>();


    /**
     * Holds extra named values set through setAdditionalProperty; it starts as an empty HashMap.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public List<FilterMenuOption> getCoverage() {
        return coverage;
    }

    public void setCoverage(List<FilterMenuOption> coverage) {
        this.coverage = coverage;
    }

    public List<FilterMenuOption> getFinish() {
        return finish;
    }

    public void setFinish(List<FilterMenuOption> finish) {
        this.finish = finish;
    }

    public List<FilterMenuOption> getBenefits() {
        return benefits;
    }

    public void setBenefits(List<FilterMenuOption> benefits) {
        this.benefits = benefits;
    }

    public List<FilterMenuOption> getKeyIngredient() {
        return keyIngredient;
    }

    public void setKeyIngredient(List<FilterMenuOption> keyIngredient) {
        this.keyIngredient = keyIngredient;
    }

    public List<FilterMenuOption> getSkinType() {
        return skinType;
    }

    public void setSkinType(List<FilterMenuOption> skinType) {
        this.skinType = skinType;
    }

    /**
     * @return The designer
     */
    public List<FilterMenuOption> getDesigner() {
        return designer;
    }

    /**
     * @param designer The Designer
     */
    public void setDesigner(List<FilterMenuOption> designer) {
        this.designer = designer;
    }


    public List<FilterMenuOption> getPrice() {
        return price;
    }

    public void setPrice(List<FilterMenuOption> price) {
        this.price = price;
    }


    public List<FilterMenuOption> getSortBy() {
        return sortBy;
    }

    public void setSortBy(List<FilterMenuOption> sortBy) {
        this.sortBy = sortBy;
    }


    public List<FilterMenuOption> getColor() {
        return color;
    }

    public void setColor(List<FilterMenuOption> color) {
        this.color = color;
    }


    public List<FilterMenuOption> getSize() {
        return size;
    }

    public void setSize(List<FilterMenuOption> size) {
        this.size = size;
    }


    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }


    /**
     * Replaces the whole map with the caller's reference; if that is null, a later
     * setAdditionalProperty call throws a NullPointerException.
     */
    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        this.additionalProperties = additionalProperties;
    }


    /**
     * Putting a name already present replaces its old value, since HashMap keeps one value per
     * key.
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


    public List<FilterMenuOption> getBenefitsHair() {
        return benefitsHair;
    }

    public void setBenefitsHair(List<FilterMenuOption> benefitsHair) {
        this.benefitsHair = benefitsHair;
    }

    public List<FilterMenuOption> getDepartment() {
        return department;
    }

    public void setDepartment(List<FilterMenuOption> department) {
        this.department = department;
    }
}
