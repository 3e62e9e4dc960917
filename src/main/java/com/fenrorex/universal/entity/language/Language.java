/*
 * Describes one language: id, name, subname, tag, a scope value and three nested settings objects
 * for recognition, synthesis and translation. copy makes a deep copy by calling copy on each
 * nested object, so edits to the copy's nested settings never reach the original.
 */
package com.fenrorex.universal.entity.language;

public class Language {
    private int id;
    private String name;
    private String subname;
    private String tag;
    private LangRecognize recognition;
    private LangSynthesis synthesis;
    private LangTranslate translate;
    /**
     * Read and written only through getScope, setScope and copy; toString leaves it out.
     */
    private int scope;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public LangRecognize getRecognition() {
        return recognition;
    }

    public void setRecognition(LangRecognize recognition) {
        this.recognition = recognition;
    }

    public LangSynthesis getSynthesis() {
        return synthesis;
    }

    public void setSynthesis(LangSynthesis synthesis) {
        this.synthesis = synthesis;
    }

    public LangTranslate getTranslate() {
        return translate;
    }

    public void setTranslate(LangTranslate translate) {
        this.translate = translate;
    }

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    /**
     * Requires recognition, synthesis and translate to be non-null. Each is copied through its own
     * copy method, so a null one throws NullPointerException before any Language is returned.
     */
    public Language copy(){

        Language language = new Language();
        language.id = id;
        language.name=name;
        language.scope=scope;
        language.tag=tag;
        language.subname=subname;
        // Nested objects are copied rather than shared. Assigning recognition directly would let a
        // call such as copy.getRecognition().setProvider(2) change the original as well.
        language.recognition = recognition.copy();
        language.synthesis   = synthesis.copy();
        language.translate   = translate.copy();
        return language;
    }

    @Override
    public String toString() {
        return "Language{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", subname='" + subname + '\'' +
                ", tag='" + tag + '\'' +
                ", recognition=" + recognition +
                ", synthesis=" + synthesis +
                ", translate=" + translate +
                '}';
    }
}
