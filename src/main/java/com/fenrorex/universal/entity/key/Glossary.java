package com.fenrorex.universal.entity.key;

/**
 * A cloud translation glossary: project, location and glossary id.
 */
public class Glossary {

    private String projectId;
    private String location;
    private String glossaryId;

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getGlossaryId() {
        return glossaryId;
    }

    public void setGlossaryId(String glossaryId) {
        this.glossaryId = glossaryId;
    }

    @Override
    public String toString() {
        return "Glossary{" + "projectId=" + projectId + ", " + "location=" + location + ", " + "glossaryId=" + glossaryId + "}";
    }
}
