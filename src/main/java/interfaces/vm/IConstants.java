/*
 * Holds the VM opcode set as an enum, an opcode version number and two reserved variable names
 * that begin with a dollar sign.
 */
package interfaces.vm;

/**
 * IConstants
 *
 * The constants used in the VM as opcodes.
 *
 */
public interface IConstants {

    /**
     * Each opcode is an enum constant, so its ordinal depends on its position in this list.
     */
    public static enum OPCODES {

        LOAD,
        GLOAD,
        STORE,
        GSTORE,
        SET,
        GSET,
        POP,
        DUP,
        CONST,
        JUMP,
        FJUMP,
        BIND,
        RETURN,
        NOP,
        LABEL,
        FRAME,
        END,
        DROP,
        SYNC,
        LAMBDA,
        RLOAD,
        URLOAD,
        ICALL,
        ECALL,
        LOCAL,
        LCALL,
        ITEM,
        INC,
        LEN,
        LT,
        EQ,
        GET,
        STRING,
        ADD,
        LIST,
        DICT,
        SUB,
        MUL,
        DIV,
        PUT,
        APPEND,
        PC,
        UNWIND
    }

    public static int OPCODEVERSION = 22;

    public static String MESSAGE_VAR_NAME = "$MESSAGE";
    public static String SELF_VAR_NAME = "$SELF";

}
