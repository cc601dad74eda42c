/**
 * Two values carried together: a selection result, a prepaid code and its product, or a product
 * name and its new price.
 */
public class Pair<A, B> {
    private A a;
    private B b;

    /**
     * There are no setters, so a Pair keeps the values it was built with.
     */
    public Pair(A a, B b){
        this.a = a;
        this.b = b;
    }

    public A getA(){ return a; }

    public B getB(){ return b; }
}
