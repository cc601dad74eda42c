public class Main {
    /**
     * Starting the window is the whole entry point; the GUI builds its own Controller.
     */
    public static void main(String[] args) throws InterruptedException {
        new GUI();
    }  //end main
}// end class
