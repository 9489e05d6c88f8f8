/*
 * Holds a semester's id and name; only those two fields have getters.
 */
package com.synevia.paper.util;

public class Semester {

    private int id;
    private String name;
    private int sem_id;
    private int stream_id;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
