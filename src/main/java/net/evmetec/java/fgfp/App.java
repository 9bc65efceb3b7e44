/*
 * Prints a fixed greeting to standard output and then returns.
 */
package net.evmetec.java.fgfp;

public class App {
    public static void main(String[] args) {
        System.out.println("Hello World!");
    }
}
