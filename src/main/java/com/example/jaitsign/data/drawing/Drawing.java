package com.example.jaitsign.data.drawing;

/** Request and answer of SavePenDrawing: the server fills result ("성공" on success). */
public class Drawing {
    private String idnumber;
    private String penDrawing;
    private String result;

    public Drawing(String idnumber, String penDrawing) {
        this.idnumber = idnumber;
        this.penDrawing = penDrawing;
    }

    public String getResult() { return result; }
}
