// Stand-in for Ultra-PTR's PtrIndicator: the state of a pull, handed to headers (nothing reads it here).
package in.srain.cube.views.ptr.indicator;

public class PtrIndicator {
}
