/* Backend stand-in: a refused request, answered as {"code":code,"msg":msg}. */
package server;

public class Fail extends RuntimeException {
    final int code;

    public Fail(String msg) {
        this(0, msg);
    }

    public Fail(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
