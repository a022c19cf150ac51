// Stand-in for the Samsung billing helper's settings class, holding the operation mode enum.
package a.a.a.a.a.a.b;

public class a_2 {
    public enum a_3 {
        OPERATION_MODE_PRODUCTION,
        OPERATION_MODE_TEST
    }
}
