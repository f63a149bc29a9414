package core.vm.lib;

import core.signals.exceptions.InvalidSignalException;
import core.signals.signals.ExternFunctionCallSignalData;
import core.signals.signals.StopRequestSignalData;
import core.signals.signals.SyncRequestSignalData;
import core.vm.VM;
import core.vm.exceptions.InvalidOpcodeException;
import core.vm.exceptions.InvalidTypeException;
import core.vm.valuetypes.LambdaValue;
import core.vm.valuetypes.ReferenceValue;

import dot.codegenerator.Instruction;

import interfaces.vm.IConstants;
import interfaces.vm.lib.IVMStack;
import interfaces.vm.valuetypes.ILambdaValue;
import interfaces.vm.valuetypes.IReferenceValue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logging.GlobalError;

import util.Dolly;

/**
 * Implementation of the VM opcodes.
 */
public class VMOpUnits {

    /**
     * Array of Method objects. The array index represents the index of the opcode in
     * the enum IConstants.OPCODES.
     *
     */
    public static Method[] mops;

    /**
     * Initialize the VMOpUnits class. Populates the array of Method objects from the
     * current class, using the enum IConstants.OPCODES for reference.
     *
     * @throws SecurityException
     * @throws NoSuchMethodException
     */
    public static void init() throws SecurityException, NoSuchMethodException {
        // Each opcode's slot in mops is its ordinal in IConstants.OPCODES. An opcode with no line
        // here stays null and cannot be dispatched. getMethod only finds public methods whose
        // parameter classes match exactly, so every handler must be public static and take
        // (Integer, Instruction, VM, IVMStack). A primitive int first parameter would not match
        // Integer.class.
        System.out.print("Initializing execution core...");
        mops = new Method[IConstants.OPCODES.values().length];
        mops[IConstants.OPCODES.LOAD.ordinal()] = VMOpUnits.class.getMethod("load", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.GLOAD.ordinal()] = VMOpUnits.class.getMethod("gload", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.STORE.ordinal()] = VMOpUnits.class.getMethod("store", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.GSTORE.ordinal()] = VMOpUnits.class.getMethod("gstore", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.SET.ordinal()] = VMOpUnits.class.getMethod("set", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.GSET.ordinal()] = VMOpUnits.class.getMethod("gset", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.POP.ordinal()] = VMOpUnits.class.getMethod("pop", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.DUP.ordinal()] = VMOpUnits.class.getMethod("dup", Integer.class, Instruction.class, VM.class, IVMStack.class);
        // The handler is named cconst because const is a reserved word in Java.
        mops[IConstants.OPCODES.CONST.ordinal()] = VMOpUnits.class.getMethod("cconst", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.JUMP.ordinal()] = VMOpUnits.class.getMethod("jump", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.FJUMP.ordinal()] = VMOpUnits.class.getMethod("fjump", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.BIND.ordinal()] = VMOpUnits.class.getMethod("bind", Integer.class, Instruction.class, VM.class, IVMStack.class);
        // The handler is named rreturn because return is a reserved word in Java.
        mops[IConstants.OPCODES.RETURN.ordinal()] = VMOpUnits.class.getMethod("rreturn", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.NOP.ordinal()] = VMOpUnits.class.getMethod("nop", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.LABEL.ordinal()] = VMOpUnits.class.getMethod("label", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.FRAME.ordinal()] = VMOpUnits.class.getMethod("frame", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.END.ordinal()] = VMOpUnits.class.getMethod("end", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.DROP.ordinal()] = VMOpUnits.class.getMethod("drop", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.SYNC.ordinal()] = VMOpUnits.class.getMethod("sync", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.LAMBDA.ordinal()] = VMOpUnits.class.getMethod("lambda", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.RLOAD.ordinal()] = VMOpUnits.class.getMethod("rload", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.URLOAD.ordinal()] = VMOpUnits.class.getMethod("urload", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.ICALL.ordinal()] = VMOpUnits.class.getMethod("icall", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.ECALL.ordinal()] = VMOpUnits.class.getMethod("ecall", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.LOCAL.ordinal()] = VMOpUnits.class.getMethod("local", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.LCALL.ordinal()] = VMOpUnits.class.getMethod("lcall", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.ITEM.ordinal()] = VMOpUnits.class.getMethod("item", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.INC.ordinal()] = VMOpUnits.class.getMethod("inc", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.LEN.ordinal()] = VMOpUnits.class.getMethod("len", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.LT.ordinal()] = VMOpUnits.class.getMethod("lt", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.EQ.ordinal()] = VMOpUnits.class.getMethod("eq", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.GET.ordinal()] = VMOpUnits.class.getMethod("get", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.STRING.ordinal()] = VMOpUnits.class.getMethod("string", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.ADD.ordinal()] = VMOpUnits.class.getMethod("add", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.LIST.ordinal()] = VMOpUnits.class.getMethod("list", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.DICT.ordinal()] = VMOpUnits.class.getMethod("dict", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.SUB.ordinal()] = VMOpUnits.class.getMethod("sub", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.MUL.ordinal()] = VMOpUnits.class.getMethod("mul", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.DIV.ordinal()] = VMOpUnits.class.getMethod("div", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.PUT.ordinal()] = VMOpUnits.class.getMethod("put", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.APPEND.ordinal()] = VMOpUnits.class.getMethod("append", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.PC.ordinal()] = VMOpUnits.class.getMethod("pc", Integer.class, Instruction.class, VM.class, IVMStack.class);
        mops[IConstants.OPCODES.UNWIND.ordinal()] = VMOpUnits.class.getMethod("unwind", Integer.class, Instruction.class, VM.class, IVMStack.class);
        System.out.println("done!");
    }

    /**
     * The main 'execute' method, that executes an opcode, if implemented.
     * Should be invoked with an Instruction object as argument.
     *
     * @param pc          The program counter associated with the instruction.
     * @param fullop      The full vm instruction (Codegenerator.Instruction) to execute.
     * @param vm          The VM that calls this opcode.
     * @param stack       The VM stack associated to the vm.
     * @throws IndexOutOfBoundsException
     * @throws InvalidSignalException
     * @throws InvalidOpcodeException
     * @throws InvalidTypeException
     * @throws Throwable
     */
    public static void execute(Integer pc, Instruction fullop, VM vm, IVMStack stack) throws IndexOutOfBoundsException, InvalidSignalException, InvalidOpcodeException, InvalidTypeException, Throwable {
        try {
            // The receiver is null because every handler is static. Method.invoke wraps any
            // exception the handler throws in an InvocationTargetException.
            mops[ fullop.getOpCode().ordinal() ].invoke(null, pc, fullop, vm, stack);
        } catch (Throwable t) {
            GlobalError.printStackTrace(t);
            // The cause is rethrown so callers see the handler's own exception, such as
            // InvalidTypeException, rather than the reflection wrapper.
            throw t.getCause();
        }
    }

    /**
     * Return a list object from the given object.
     *
     * @param obj The object from which to extract the list.
     *            The list is returned if the corresponding java object is a List or a Nil object.
     * @return The list
     * @throws Throwable
     */
    static List toList(final Object obj) throws Throwable {
        if (obj instanceof List)
            return ((List) obj);

        // Nil is represented by Boolean.FALSE. It becomes a fresh empty list that no variable
        // holds, so changes made to it are not seen through any variable.
        if (Boolean.FALSE.equals(obj))
            return new ArrayList();

        throw new Exception("Incompatible type for dictionary (expected List or Nil, but got " + obj.getClass() + ")");
    }

    /**
     * Return a dictionary object from the given object.
     *
     * @param obj The object from which to extract the dictionary.
     *            The dictionary is returned if the corresponding java object is a Map or a Nil value.
     * @return The dictionary
     * @throws Throwable
     */
    private static Map toDict(final Object obj) throws Throwable {
        if (obj instanceof Map)
            return ((Map) obj);

        // Nil becomes a fresh empty map that no variable holds. Putting into Nil therefore yields
        // a new one-entry dictionary and leaves the Nil variable unchanged.
        if (Boolean.FALSE.equals(obj))
            return new HashMap();

        throw new Exception("Incompatible type for dictionary (expected Nil, but got " + obj.getClass() + ")");
    }

    /**
     * Return the given object as number if its java corresponding object is a Number,
     * otherwise return 0.
     *
     * @param x The object to return as number.
     * @return The number
     */
    static Number asNumber(final Object x) {
        if (x instanceof Number)
            return ((Number) x);

        // Any non-Number, including Nil and null, counts as 0 in arithmetic and comparisons. For
        // example, ADD of Nil and 5 computes the sum of 0 and 5.
        return 0;
    }

    /**
     * Load an object into the OP stack.
     *
     * Stack operation: () -> (a)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void load(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        List<Object> op = fullop.getParameters();
        stack.pushValue(stack.getValue((String) op.get(0)));
    }

    /**
     * Load an object from the global stack into the OP stack.
     *
     * Stack operation: () -> (a)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    @SuppressWarnings("unchecked")
    public static void gload(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        List<Object> op = fullop.getParameters();
        stack.pushValue(stack.getGValue((String) op.get(0)));
    }

    /**
     * Store an object in the current stack frame.
     *
     * Stack operation: (...) -> (...)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void store(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        List<Object> op = fullop.getParameters();
        // The value is popped from the op stack and stored under the name given as the first
        // instruction parameter.
        stack.storeValue((String) op.get(0), stack.popValue());
    }

    /**
     * Store an object in the global (main) stack frame.
     *
     * Stack operation: (...) -> (...)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void gstore(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        List<Object> op = fullop.getParameters();
        stack.storeGValue((String) op.get(0), stack.popValue());
    }

    /**
     * Set an object in the current stack frame.
     *
     * Stack operation: (...) -> (...)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void set(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        List<Object> op = fullop.getParameters();
        String vname = (String) op.get(0);

        // If the variable already holds a reference (built by RLOAD), the new value is written
        // through that reference to the frame it points at. Otherwise the variable itself is
        // replaced.
        if (stack.getValue(vname) instanceof IReferenceValue) {
            stack.setReferenceValue(vname, stack.popValue());
        } else {
            stack.setValue(vname, stack.popValue());
        }
    }

    /**
     * Set an object in the global stack.
     *
     * Stack operation: (...) -> (...)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void gset(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        List<Object> op = fullop.getParameters();
        stack.setGValue((String) op.get(0), stack.popValue());
    }

    /**
     * Remove TOS from the OP stack.
     *
     * Stack operation: (a) -> ()
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void pop(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        stack.popValue();
    }

    /**
     * Duplicate TOS in the OP stack.
     *
     * Stack operation: (a) -> (a, a)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void dup(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        Object tos = stack.getTOS();
        stack.pushValue(tos);
    }

    /**
     * Push a constant value on the OP stack.
     *
     * Stack operation: () -> (a)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    @SuppressWarnings("unchecked")
    public static void cconst(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        List<Object> op = fullop.getParameters();
        try {
            // The constant is deep-cloned because PUT and APPEND modify the popped list or map in
            // place. Pushing the instruction's own object would let one run change the constant
            // for every later execution of this instruction.
            stack.pushValue(Dolly.deepClone(op.get(0)));
        } catch (Exception e) {
            // If cloning fails, nothing is pushed, so the op stack is one value shorter than the
            // instruction promises.
            GlobalError.printStackTrace(e);
        }
    }

    /**
     * Jump to a new PC in the instruction array.
     *
     * Stack operation: () -> ()
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void jump(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        List<Object> op = fullop.getParameters();
        // The operand is relative to this instruction. The PC is set to one less than pc + offset.
        // For example, pc 10 with offset 4 sets the PC to 13.
        vm.setPC(pc + (Integer) op.get(0) - 1);
    }

    /**
     * Jump if the TOS is equal to Nil to a new PC in the instruction array.
     *
     * Stack operation: (cond) -> ()
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void fjump(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        List<Object> op = fullop.getParameters();
        // Only Boolean.FALSE (Nil) jumps. Integer 0, an empty list or an empty string are not Nil
        // and fall through.
        if (stack.popValue().equals(false)) {
            // The same relative target arithmetic as JUMP applies: pc + offset - 1.
            vm.setPC(pc + (Integer) op.get(0) - 1);
        }
    }

    /**
     * Bind passed arguments to the given varList in the current frame.
     *
     * Stack operation: (arg1, arg2, ...) -> ()
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    @SuppressWarnings("unchecked")
    public static void bind(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        List<Object> op = fullop.getParameters();
        List bindNames = (List) op.get(0);

        // Names are bound from last to first because the last argument is on top of the stack.
        // With names [a, b] and stack (1, 2), b gets 2 and then a gets 1. The list size must not
        // exceed the number of pushed arguments.
        for (int i = bindNames.size() - 1; i >= 0; i--) {
            stack.storeValue((String) bindNames.get(i), stack.popValue());
        }

        // If we have also this parameter, the listed variables are created as Nil in the current frame.
        if (op.size() > 1) {

            // This optional second parameter lists variables that are declared but received no
            // argument.
            List bindNilNames = (List) op.get(1);

            for (int i = bindNilNames.size() - 1; i >= 0; i--) {
                stack.storeValue((String) bindNilNames.get(i), Boolean.FALSE);
            }
        }
    }

    /**
     * Return from the current function updating bindings of outer frame, if present.
     *
     * Stack operation: ... -> (returnValue)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void rreturn(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        // Nil is the default result, so a function that leaves nothing on its operand stack
        // returns Nil.
        Object returnValue = false;

        if (!stack.isEmpty()) { //There is a value to return.
            returnValue = stack.popValue();
        }

        //Go back in the stack frames until you get the first function frame
        while (stack.isLocalStackFrame()) {
            // Local frames opened by LOCAL inside the function are discarded first, so the return
            // pc and lambda are read from the enclosing function frame.
            stack.popStackFrame();
        }

        // The return pc is read before the function frame is popped, while that frame is still on
        // top. It is the pc that ICALL or LCALL passed to pushStackFrame, i.e. the call
        // instruction's own pc.
        int returnPC = stack.getReturnPC();

        //Update bindings, if necessary.
        if (stack.getLambda().getLambdaStart() != -1) {
            //We have a lambda function, so we must update the binding values.
            stack.getLambda().updateBindings(stack);
        }

        //Back in the parent function
        stack.popStackFrame();

        // The result is pushed after the frame is popped, so it lands on the caller's operand
        // stack.
        stack.pushValue(returnValue);
        vm.setPC(returnPC);
    }

    /**
     * NOP.
     *
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void nop(Integer pc, Instruction fullop, VM vm, IVMStack stack) {

    }

    /**
     * LABEL pseudo-instruction: label for a jump.
     * This is a pseudo-instruction and does nothing here.
     *
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void label(Integer pc, Instruction fullop, VM vm, IVMStack stack) {

    }

    /**
     * FRAME pseudo-instruction: method frame.
     * This is a pseudo-instruction and does nothing here.
     *
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void frame(Integer pc, Instruction fullop, VM vm, IVMStack stack) {

    }

    /**
     * Stop the vm execution.
     *
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     * @throws InvalidSignalException
     * @throws Throwable
     */
    public static void end(Integer pc, Instruction fullop, VM vm, IVMStack stack) throws InvalidSignalException, Throwable {
        // The PC is set to -1 before the stop signal is emitted.
        vm.setPC(-1);
        vm.emit("request-stop", new StopRequestSignalData());
    }

    /**
     * Drop the current stack frame from the stack, returning the TOS of the
     * current frame. If the current stack is empty, return Nil.
     * Does NOT check for function frames (unlike RETURN)
     *
     * Stack operation: value -> () , ... -> (returnValue)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void drop(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        Object retVal = false;

        // An empty frame yields Nil, the same rule as RETURN.
        if (!stack.isEmpty())
            retVal = stack.popValue();

        // Exactly one frame is popped, whether it is local or a function frame.
        stack.popStackFrame();

        stack.pushValue(retVal);
    }

    /**
     * Raise a sync request on the signal dispatcher.
     *
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     * @throws InvalidSignalException
     * @throws Throwable
     */
    public static void sync(Integer pc, Instruction fullop, VM vm, IVMStack stack) throws InvalidSignalException, Throwable {
        vm.emit("request-sync", new SyncRequestSignalData());
    }

    /**
     * Build a lambda object and stack it. To build the lambda must be indicated
     * the function offset and its var list for local variables locking. The order
     * of this values is: offset, varList
     *
     * Stack operation: ... -> (objlambda)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    @SuppressWarnings("unchecked")
    public static void lambda(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        List<Object> op = fullop.getParameters();
        // The offset is relative to this instruction. For example, pc 20 with offset 5 gives an
        // absolute start of 25. LCALL later sets the PC to 24, which is the same start-minus-one
        // rule as JUMP.
        int lambdaAbsStart = pc + (Integer) op.get(0); //this is an absolute position start
        Integer lambdaStart = new Integer(lambdaAbsStart);
        List varNames = (List) op.get(1);
        List<Object> varValues = new ArrayList<Object>(varNames.size());
        //Fill the varValues arrayList with the values of the related variables.

        for (int k = 0; k < varNames.size(); k++) {
            // Values are read from the current frame when the lambda is created, not when it is
            // called. Each captured name is paired with its value by position.
            varValues.add(stack.getValue((String) varNames.get(k)));
        }

        ILambdaValue lambda = new LambdaValue(lambdaStart, varNames, varValues);
        stack.pushValue(lambda);
    }

    /**
     * Push a reference value built from the variable name and the current frame
     * index on the op stack.
     *
     * Stack operation: () -> (ref(varname, frameindex))
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    @SuppressWarnings("unchecked")
    public static void rload(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        List<Object> op = fullop.getParameters();
        String name = ((String) op.get(0));
        // The reference records the frame index at creation. It keeps pointing at this frame's
        // variable even after further frames are pushed.
        stack.pushValue(new ReferenceValue(name, stack.getTopFrameIndex()));
    }

    /**
     * Push on the op stack the value referenced by the reference value held in
     * the given variable (a reference built with the rload opcode).
     *
     * Stack operation: () -> (x)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void urload(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        List<Object> op = fullop.getParameters();
        String rname = (String) op.get(0);
        // The named variable must hold an IReferenceValue. Any other value fails the cast.
        stack.pushValue(stack.getReferenceValue((IReferenceValue) stack.getValue(rname)));
    }

    /**
     * Invoke a internal function.
     *
     * Stack operation: (arg1, arg2, ...) -> ()
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void icall(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        List<Object> op = fullop.getParameters();
        // The arguments are popped before the new frame is pushed, so they come from the caller's
        // operand stack. op[0] is the relative target and op[1] is the argument count.
        List iFargs = stack.popNValues((Integer) op.get(1));
        stack.pushStackFrame(pc);
        // The arguments become the initial operand stack of the new frame. BIND at the function
        // start then moves them into named variables.
        stack.pushNValues(iFargs);
        // The target is pc + offset - 1, following the same convention as JUMP.
        vm.setPC(pc + (Integer) op.get(0) - 1);
    }

    /**
     * Invoke a external function.
     *
     * Stack operation: (arg1, arg2, ...) -> ()
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     * @throws InvalidSignalException
     * @throws Throwable
     */
    @SuppressWarnings("unchecked")
    public static void ecall(Integer pc, Instruction fullop, VM vm, IVMStack stack) throws InvalidSignalException, Throwable {
        List<Object> op = fullop.getParameters();
        String eFunctionName = (String) op.get(0);
        // op[0] is the external function name and op[1] is the argument count. Whatever the single
        // signal handler returns is pushed as the result.
        List eFargs = stack.popNValues((Integer) op.get(1));
        stack.pushValue(vm.emitsinglev("extern-op-call", new ExternFunctionCallSignalData(eFunctionName, eFargs)));
    }

    /**
     * Create a new local stack frame.
     *
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void local(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        stack.pushLocalStackFrame();
    }

    /**
     * Call a lambda function. You must push the lamba variable on the stack, then
     * push all the args to the given function and indicate how many args you have stacked.
     * The order and type of parameter for the LCALL opcode is:
     * 1) Integer -> number of arguments that must be readed from the current stack.
     *
     * Stack operation: (arg1, arg2, ..., lfsymbol) -> ()
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     * @throws InvalidTypeException
     */
    @SuppressWarnings("unchecked")
    public static void lcall(Integer pc, Instruction fullop, VM vm, IVMStack stack) throws InvalidTypeException {
        List<Object> op = fullop.getParameters();
        // The lambda is on top, above its arguments, so it must be popped before them. op[0] is
        // the argument count.
        Object lfsymbol = stack.popValue();
        //points to the first available value, now, because the value is readed as POP.
        List lfFargs = stack.popNValues((Integer) op.get(0));

        // Any value that is not an ILambdaValue, including Nil and null, is rejected with the
        // source line and position of the call.
        if ((lfsymbol != null) && (lfsymbol instanceof ILambdaValue)) {
            ILambdaValue lambda = (ILambdaValue) lfsymbol;
            //Stacks the running function frame:
            stack.pushStackFrame(pc, lambda);
            // Stack all the args, now in reverse order after function call:
            stack.pushNValues(lfFargs);
            // Populates the current function frame with the bindings of the lambda function.

            Map<String, Object> bindings = lambda.getBindings();
            // Captured bindings are stored after the arguments are pushed. A binding with the same
            // name as a variable already in the new frame overwrites it.
            Iterator<String> varNames = bindings.keySet().iterator();

            while (varNames.hasNext()) {
                String name = varNames.next();
                stack.storeValue(name, bindings.get(name));
            }

            // getLambdaStart is absolute, so no pc arithmetic is done here beyond the minus one.
            vm.setPC(lambda.getLambdaStart() - 1);
        }
        else { //no lambda object on the stack
            throw new InvalidTypeException("No lambda object bound to variable " + String.valueOf(lfsymbol) + " @ line:" + fullop.getNode().getLine() + " position:" + fullop.getNode().getPosition());
        }
    }

    /**
     * Stack list[position], pop both from stack.
     * Stack operation: (list, position) -> (item)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     * @throws Throwable
     */
    @SuppressWarnings("unchecked")
    public static void item(Integer pc, Instruction fullop, VM vm, IVMStack stack) throws Throwable {
        // The index is on top of the list. It must be an Integer, or the cast fails.
        int position = (Integer)stack.popValue();
        // toList will throw an exception if the FXCXObject is any value not compatible with List.
        List list = toList(stack.popValue());

        // An out-of-range or negative index, an empty list, or a Nil list yields Nil instead of an
        // error. For example, [7, 8] at index 2 gives Nil.
        if ((list.size() > 0) && (position >= 0) && (position <= list.size()-1))
            stack.pushValue(list.get(position));
        else //you cannot get a [] object
            stack.pushValue(false);
    }

    /**
     * Pop a value and increment it by 1, stacking the result in the stack.
     * Stack operation: (n) -> (n + 1)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void inc(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        // Only Integer values are accepted. Any other value fails the cast.
        int value = (Integer) stack.popValue();
        stack.pushValue(value + 1);
    }

    /**
     * Substitute TOS with its lenght.
     *
     * Stack operation: (list) -> (len(list))
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void len(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        // The TOS is peeked first so that a Nil value gives length 0 without going through the
        // List cast.
        if (Boolean.FALSE.equals(stack.getTOS())) {
            stack.popValue();
            stack.pushValue(0);
            //the NIL object has size 0
        }
        else {
            List list = (List)stack.popValue();
            stack.pushValue(list.size());
        }
    }

    /**
     * Substitute the first value with its lesser than the second value, true (1) or false (Nil).
     *
     * Stack operation: (x, y) -> [x < y]
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void lt(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        // The operands are popped in reverse, so this computes (x < y) with x pushed first. Both
        // sides are compared as doubles. True is pushed as 1 and false as Nil. For example, a
        // string compared with 5 counts as 0 < 5 and gives 1.
        Number second = asNumber(stack.popValue());
        Number first = asNumber(stack.popValue());
        stack.pushValue(((first.doubleValue()) < (second.doubleValue())) ? 1 : false);
    }

    /**
     * Substitute the first value with its equality with the second value, true (1) or false (Nil).
     *
     * Stack operation: (x, y) -> [x == y]
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void eq(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        Object v1 = stack.popValue();
        Object v2 = stack.popValue();
        // Comparison uses Object.equals, so Integer 1 and Double 1.0 are not equal, while two
        // lists with equal elements are.
        stack.pushValue((v1.equals(v2)) ? 1 : false);
    }

    /**
     * Pop the key from the op stack, pop a map from the op stack and push the dict value
     * key of the popped map.
     *
     * Stack operation: (map, index) -> (value)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     * @throws Throwable
     */
    @SuppressWarnings("unchecked")
    public static void get(Integer pc, Instruction fullop, VM vm, IVMStack stack) throws Throwable {
        // The key is on top of the dictionary.
        Object key = stack.popValue();
        // toDict will throw an exception if the FXCXObject is any value not compatible with Map.
        Map dict = toDict(stack.popValue());
        Object val = dict.get(key);
        // A missing key and a key mapped to null both give Nil, as does any lookup on a Nil
        // dictionary.
        stack.pushValue((val == null) ? false : val ); //return a Nil if no value is found.
    }

    /**
     * Concatenate the current pushed objects in a string.
     *
     * Stack operation: (arg1, arg2, ...) -> (concatenated_args)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    @SuppressWarnings("unchecked")
    public static void string(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        List<Object> op = fullop.getParameters();
        List strings = stack.popNValues((Integer) op.get(0));
        StringBuilder b = new StringBuilder();
        for (Object pk: strings) {
            // Each value is converted with toString, so Nil appears as "false". For example, 1,
            // "a" and Nil give "1afalse". A null value fails here.
            b.append(pk.toString());
        }
        stack.pushValue(b.toString());
    }

    /**
     * Add TOS to TOS-1 value.
     *
     * Stack operation: (a, b) -> (a + b)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void add(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        Number aavo = asNumber(stack.popValue());
        Number abvo = asNumber(stack.popValue());
        // Operands are passed to VMMath with the former TOS first.
        stack.pushValue(VMMath.sum(aavo, abvo));
    }

    /**
     * Create a list with n objects taken from the op stack.
     *
     * Stack operation: (arg1, arg2, ...) -> (list)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    @SuppressWarnings("unchecked")
    public static void list(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        List<Object> op = fullop.getParameters();
        int count = (Integer) op.get(0);
        // The popped values become the list object itself, so the count in op[0] fixes the list
        // length. A count of 0 gives an empty list.
        stack.pushValue(stack.popNValues(count));
    }

    /**
     * Pop the value list from the stack (TOS). Pop the key list from the stack.
     * Make a dictionary object out of it. Throw a InvalidTypeException if the key
     * list and the value list has differen size.
     *
     * Stack operation: (keylist, valuelist) -> (dictionary)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     * @throws InvalidTypeException
     * @throws Throwable
     */
    @SuppressWarnings("unchecked")
    public static void dict(Integer pc, Instruction fullop, VM vm, IVMStack stack) throws Throwable {
        // The value list is on top and the key list is below it. Either may be Nil, which counts
        // as empty, so two Nils give an empty dictionary.
        List values = toList(stack.popValue());
        List keys = toList(stack.popValue());

        if (keys.size() != values.size())
            throw new InvalidTypeException("List size are not equal");

        Map<String, Object> tmpDict = new HashMap<String, Object>();

        // The lists are paired by position. A repeated key keeps the value of its last occurrence.
        for (int i=0; i < keys.size(); i++) {
            if (!(keys.get(i) instanceof String))
                throw new InvalidTypeException("Key must be a string");

            tmpDict.put((String)keys.get(i), values.get(i));
        }

        stack.pushValue(tmpDict);
    }

    /**
     * Substract TOS from TOS-1 value.
     *
     * Stack operation: (a, b) -> (a - b)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void sub(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        Number savo = asNumber(stack.popValue());
        Number sbvo = asNumber(stack.popValue());
        // Operands are passed to VMMath with the former TOS first.
        stack.pushValue(VMMath.sub(savo, sbvo));
    }
    /**
     * Multiply TOS with TOS-1 value.
     *
     * Stack operation: (a, b) -> (a * b)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void mul(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        Number mavo = asNumber(stack.popValue());
        Number mbvo = asNumber(stack.popValue());
        // Operands are passed to VMMath with the former TOS first.
        stack.pushValue(VMMath.mul(mavo, mbvo));
    }

    /**
     * Divide TOS-1 with TOS value.
     *
     * Stack operation: (a, b) -> (a / b)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void div(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        Number davo = asNumber(stack.popValue());
        Number dbvo = asNumber(stack.popValue());
        // Operands are passed to VMMath with the former TOS first.
        stack.pushValue(VMMath.div(davo, dbvo));
    }

    /**
     * Pop a value, pop a key, pop a dictionary and push the dictionary updated with key and
     * value.
     *
     * Stack operation: (dict, key, value) -> (dict[key] = value)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     * @throws Throwable
     */
    @SuppressWarnings("unchecked")
    public static void put(Integer pc, Instruction fullop, VM vm, IVMStack stack) throws Throwable {
        // The value is on top, the key is below it, and the dictionary is at the bottom.
        Object pvalue = stack.popValue();
        Object pkey = stack.popValue();
        // toDict will throw an exception if the FXCXObject is any value not compatible with Map.
        Map pdict = toDict(stack.popValue());
        // lock the dictionary while it is updated
        synchronized (pdict) {
            // The map is modified in place. Every variable holding the same map sees the new
            // entry, and the same object is pushed back.
            pdict.put(pkey, pvalue);
            stack.pushValue(pdict);
        }
    }

    /**
     * Pop a value and a list and stack the updated list.
     *
     * Stack operation: (list, value) -> (list << value)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     * @throws Throwable
     */
    @SuppressWarnings("unchecked")
    public static void append(Integer pc, Instruction fullop, VM vm, IVMStack stack) throws Throwable {
        // The element is on top of the list.
        Object el = stack.popValue();
        // toList will throw an exception if the FXCXObject is any value not compatible with List.
        List elist = toList(stack.popValue());
        // lock the list while it is updated
        synchronized (elist) {
            // The list is modified in place. Every variable holding the same list sees the added
            // element, and the same object is pushed back.
            elist.add(el);
            stack.pushValue(elist);
        }
    }

    /**
     * PC opcode: does nothing.
     *
     * Stack operation: () -> ()
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    public static void pc(Integer pc, Instruction fullop, VM vm, IVMStack stack) {

    }

    /**
     * Unwind a list, pushing its content in order as single values on
     * the TOS location. If the TOS value is Nil then do nothing.
     *
     * Stack operation: (list) -> (x, y, z, ...)
     *
     * @param pc          The program counter associated to the opcode instruction.
     * @param fullop      The vm instruction to execute (Codegenerator.Instruction).
     * @param vm          The vm where it was called.
     * @param stack       The stack associated to the vm.
     */
    @SuppressWarnings("unchecked")
    public static void unwind(Integer pc, Instruction fullop, VM vm, IVMStack stack) {
        // The TOS is only peeked, so a Nil value stays on the stack. A list is popped, and an
        // empty list leaves nothing in its place.
        if (!Boolean.FALSE.equals(stack.getTOS())) {
            List tlist = (List) stack.popValue();

            // Elements are pushed in list order, so the last element ends up on top.
            for (Object x: tlist) {
                stack.pushValue(x);
            }
        }
    }

}
