/*
 * Holds a subject's subj_id and name, read only through getSubjId and getName.
 */
package com.synevia.paper.util;

public class Subject {

    private int subj_id;
    private String name;
    private int sem_stream_id;

    public int getSubjId() {
        return subj_id;
    }

    public String getName() {
        return name;
    }

}
