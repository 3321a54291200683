package com.cybevio.logistic.Clases;

/**
 * One point of a statistics chart: its label (a date or a status) and its count.
 */
public class Grafico {
    private String nombre;
    private int num;

    public Grafico(String nombre, int num) {
        this.nombre = nombre;
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
