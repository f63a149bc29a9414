/*
 * Arithmetic on boxed numbers for the VM: each operation ranks both operands as Integer, Long,
 * Float or Double, computes in the wider rank and returns that box type.
 */
package core.vm.lib;

public class VMMath {
    /**
     * Indexed by the rank that type returns, 0 to 3.
     */
    private static Class[] types=new Class[]{Integer.class,Long.class,Float.class,Double.class};
    private static int type(Number x) {
        if (x instanceof Double) return 3;
        if (x instanceof Float) return 2;
        if (x instanceof Long) return 1;
        if (x instanceof Integer) return 0;
        // Any other Number subclass, such as Short or BigDecimal, ranks as Integer and is narrowed
        // with intValue.
        return 0;
    }
    private static int uType(Number x, Number y) {
        int typex=type(x);
        int typey=type(y);
        // Long and Float give rank 2, so a Long is worked as a float and may lose precision;
        // Integer 2 plus Double 0.5 gives Double 2.5.
        return Math.max(typex,typey);
    }

    public static Number sum(Number x, Number y) {
        Class resultType=types[uType(x,y)];
        // int and long results wrap on overflow: Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE.
        if (Integer.class.equals(resultType)) return (Integer)(x.intValue()+y.intValue());
        if (Float.class.equals(resultType)) return (Float)(x.floatValue()+y.floatValue());
        if (Long.class.equals(resultType)) return (Long)(x.longValue()+y.longValue());
        return (Double)(x.doubleValue()+y.doubleValue());
    }

    public static Number mul(Number x, Number y) {
        Class resultType=types[uType(x,y)];
        if (Integer.class.equals(resultType)) return (Integer)(x.intValue()*y.intValue());
        if (Float.class.equals(resultType)) return (Float)(x.floatValue()*y.floatValue());
        if (Long.class.equals(resultType)) return (Long)(x.longValue()*y.longValue());
        return (Double)(x.doubleValue()*y.doubleValue());
    }

    public static Number div(Number x, Number y) {
        Class resultType=types[uType(x,y)];
        // Integer and long division truncate toward zero and throw ArithmeticException on a zero
        // divisor; float and double give Infinity or NaN.
        if (Integer.class.equals(resultType)) return (Integer)(x.intValue()/y.intValue());
        if (Float.class.equals(resultType)) return (Float)(x.floatValue()/y.floatValue());
        if (Long.class.equals(resultType)) return (Long)(x.longValue()/y.longValue());
        return (Double)(x.doubleValue()/y.doubleValue());
    }

    public static Number sub(Number x, Number y) {
        Class resultType=types[uType(x,y)];
        if (Integer.class.equals(resultType)) return (Integer)(x.intValue()-y.intValue());
        if (Float.class.equals(resultType)) return (Float)(x.floatValue()-y.floatValue());
        if (Long.class.equals(resultType)) return (Long)(x.longValue()-y.longValue());
        return (Double)(x.doubleValue()-y.doubleValue());
    }

}
