package com.mitera.bradelia.module.tourist;

/**
 * Plain holder for three public string fields, all set by the constructor.
 */
public class TouristInfo {

    public TouristInfo(String label, String text, String target) {
        this.label = label;
        this.text = text;
        this.target = target;
    }

    public String label;

    public String text;

    public String target;

}
