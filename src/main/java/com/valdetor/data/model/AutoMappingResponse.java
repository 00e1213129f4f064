/*
 * A success flag and a list of mapped fields; the list starts empty, but the setter accepts null.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class AutoMappingResponse {
    private boolean success;
    private List<MappedFieldResponse> mappedFields = new ArrayList<>();

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<MappedFieldResponse> getMappedFields() {
        return mappedFields;
    }

    public void setMappedFields(
            List<MappedFieldResponse> mappedFields) {
        this.mappedFields = mappedFields;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
