/*
 * Holds its own id, a subj_id and a name, each read through its getter.
 */
package com.synevia.paper.util;

public class SubjectStreamSemMap {

    private int id;
    private int subj_id;
    private int sem_stream_id;
    private String name;

    public int getId() {
        return id;
    }

    public int getSubjId() {
        return subj_id;
    }

    public String getName() {
        return name;
    }

}
