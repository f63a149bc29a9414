/*
 * Interprets one compiled instruction at a time against a VM: execute reads the opcode and its
 * parameters, works on the VM's value stack, frames and variable scopes, and moves the program
 * counter for jumps, calls and returns. ICALL and LCALL push a frame that records the calling pc,
 * and RETURN pops back to it. FALSE serves as nil throughout: toList, toDict, LEN, GET, ITEM and
 * asNumber turn it into an empty list or map, 0 or a default. Arithmetic is handed to VMMath, and
 * stopping and syncing are only requested by emitting signals.
 */
package core.vm.lib;

import core.signals.SignalEmitter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import util.Dolly;

/**
 * Executor for all VM commands.
 */
public final class VMExecutor extends SignalEmitter {

    /**
     * Lets list opcodes accept nil: a List is returned as is, FALSE becomes a new empty ArrayList,
     * and any other non-null value throws with its class in the message.
     */
    private static List toList(Object obj) throws Throwable {
        if (obj instanceof List)
            return (List) obj;
        else {
            if (Boolean.FALSE.equals(obj))
                return new ArrayList();
            else {
                throw new Exception("Incompatible type for dictionary (expected List or Nil, but got " + obj.getClass() + ")");
            }
        }
    }

    /**
     * Same rule for maps: a Map is returned as is, FALSE becomes a new empty HashMap, and any
     * other non-null value throws.
     */
    private static Map toDict(Object obj) throws Throwable {
        if (obj instanceof Map)
            return (Map) obj;
        else {
            if (Boolean.FALSE.equals(obj))
                return new HashMap();
            else {
                throw new Exception("Incompatible type for dictionary (expected Nil, but got " + obj.getClass() + ")");
            }
        }
    }

    /**
     * Executor for all VM commands.
     *
     * @param instruction Instruction to execute
     * @param vm          VM to run instruction on
     * @throws IndexOutOfBoundsException Do not use
     * @throws InvalidSignalException    Do not use
     * @throws InvalidOpcodeException    Do not use
     * @throws Throwable                 Other errors
     */
    public static void execute(Instruction instruction, VM vm) throws IndexOutOfBoundsException, InvalidSignalException, InvalidOpcodeException, InvalidTypeException, Throwable {
        IConstants.OPCODES opcode = instruction.getOpCode();
        List<Object> params = instruction.getParameters();
        // pc is read once here, so every relative jump and stored return address below is measured
        // from this instruction.
        int pc = vm.getPC();

        // just for easier coding
        IVMStack stack = vm.getStack();

        switch (opcode) {


            case LOAD:
                stack.pushValue(stack.getValue((String) params.get(0)));
                break;

            case GLOAD:
                stack.pushValue(stack.getGValue((String) params.get(0)));
                break;
            case STORE:
                stack.storeValue((String) params.get(0), stack.popValue());
                break;
            case GSTORE:
                stack.storeGValue((String) params.get(0), stack.popValue());
                break;
            case SET:
                String vname = (String) params.get(0);
                // The current value decides the path: a variable holding a reference is updated
                // through setReferenceValue, otherwise the slot itself is set.
                if (stack.getValue(vname) instanceof IReferenceValue)
                    stack.setReferenceValue(vname, stack.popValue());
                else
                    stack.setValue(vname, stack.popValue());
                break;
            case GSET:
                stack.setGValue((String) params.get(0), stack.popValue());
                break;
            case POP:
                stack.popValue(); //just pop and do nothing with it
                break;
            case DUP:
                Object tos = stack.getTOS(); //just dup tos - does _NOT_ do copy!
                stack.pushValue(tos);
                break;
            case CONST:
                stack.pushValue(Dolly.deepClone(params.get(0)));
                break;
            case JUMP:
                // The target is pc plus offset minus one; for example pc 10 with offset 3 sets the
                // PC to 12.
                vm.setPC(pc + (Integer) params.get(0) - 1); // THIS WILL ALWAYS JUMP RELATIVELY
                break;
            case FJUMP:
                // Only Boolean.FALSE causes the jump; 0, an empty list or any other value falls
                // through.
                if (stack.popValue().equals(Boolean.FALSE)) {
                    vm.setPC(pc + (Integer) params.get(0) - 1); // THIS WILL ALWAYS JUMP RELATIVELY
                } // if tos is not false, do not jump
                break;
            case BIND:
                List bindNames = (List) params.get(0);
                // Names are bound from last to first because the last argument is on top; with
                // names [a, b] and 1 then 2 pushed, the loop stores b=2, then a=1.
                for (int i = bindNames.size() - 1; i >= 0; i--) {
                    // bind in order of popping, eg: the last arg is first on the stack
                    stack.storeValue((String) bindNames.get(i), stack.popValue());
                }
                //we have to set nil on not used variables
                if (params.size() > 1) {
                    // Names in the second parameter are created in the new frame as nil (FALSE)
                    // with storeValue.
                    List bindNilNames = (List) params.get(1);
                    for (int i = bindNilNames.size() - 1; i >= 0; i--) {
                        stack.storeValue((String) bindNilNames.get(i), Boolean.FALSE);
                    }
                }
                break;
            case RETURN:
                Object returnValue = Boolean.FALSE;  //Default value is false

                if (stack.isEmpty()) {
                    //nil is returned!
                } else {
                    //return value is stacked
                    returnValue = stack.popValue();
                }
                // Frames opened by LOCAL are dropped first, so the pops below reach the frame
                // pushed by ICALL or LCALL.
                while (stack.isLocalStackFrame()) {
                    stack.popStackFrame();
                }
                // The return address is read before that frame is popped.
                int returnPC = stack.getReturnPC();
                // updateBindings is given the stack while the lambda's frame is still present;
                // main has a start of -1 and is skipped.
                if (stack.getLambda().getLambdaStart() != -1) {
                    //we are not in main (return within main should never occur)
                    stack.getLambda().updateBindings(stack);
                }
                stack.popStackFrame();
                // The return value lands on the caller's stack after the frame is gone, and the PC
                // goes back to the pc saved by the call.
                stack.pushValue(returnValue);
                vm.setPC(returnPC);

                break;
            case NOP:
                break;
            case END:
                // PROGRAM END -> so we better stop here
                vm.setPC(-1);
                vm.emit("request-stop", new StopRequestSignalData());
                break;
            case DROP:
                Object retVal = Boolean.FALSE;  //Default value is false

                if (stack.isEmpty()) {
                    //nil is returned!
                } else {
                    //return value is stacked
                    retVal = stack.popValue();
                }
                // Only one frame is popped and the PC is left unchanged; the popped top value, or
                // nil, is carried to the enclosing frame.
                stack.popStackFrame();
                stack.pushValue(retVal);
                break;
            case SYNC:
                vm.emit("request-sync", new SyncRequestSignalData());
                break;
            case LAMBDA:
                // The offset is relative to this instruction but stored absolute so the lambda can
                // be called from anywhere; pc 20 with offset 5 gives start 25.
                int lambdaAbsStart = pc + (Integer) params.get(0);
                Integer lambdaStart = new Integer(lambdaAbsStart);        // we have to store the start as absolute position
                List varNames = (List) params.get(1);
                List<Object> varValues = new ArrayList<Object>(varNames.size());
                // The listed variables' current values are captured now, at creation time, in the
                // same order as the names.
                for (int k = 0; k < varNames.size(); k++) {
                    varValues.add(stack.getValue((String) varNames.get(k)));
                }
                ILambdaValue lambda = new LambdaValue(lambdaStart, varNames, varValues);
                stack.pushValue(lambda);
                break;
            case RLOAD:
                String name = (String) params.get(0);                  // name of variable
                // The reference records the variable name together with the current top frame
                // index for later lookup by URLOAD and SET.
                stack.pushValue(new ReferenceValue(name, stack.getTopFrameIndex()));
                break;
            case URLOAD:
                String rname = (String) params.get(0);                  // name of variable
                stack.pushValue(stack.getReferenceValue((IReferenceValue) stack.getValue(rname)));
                break;
            case ICALL:
                // Arguments are popped before the frame is pushed and pushed again after it, so
                // they end up on the new frame's stack for its BIND.
                List iFargs = stack.popNValues((Integer) params.get(1));
                stack.pushStackFrame(pc);
                stack.pushNValues(iFargs);
                vm.setPC(pc + (Integer) params.get(0) - 1); // THIS WILL ALWAYS JUMP RELATIVELY
                break;
            case ECALL:
                String eFunctionName = (String) params.get(0);
                List eFargs = stack.popNValues((Integer) params.get(1));
                // The value returned by emitsinglev is pushed as the call's result.
                stack.pushValue(vm.emitsinglev("extern-op-call", new ExternFunctionCallSignalData(eFunctionName, eFargs)));
                break;
            case LOCAL:
                stack.pushLocalStackFrame();
                break;
            case LCALL:
                Object lfsymbol = stack.popValue();   // NOTE WE POP THE lambda symbol from the stack
                // The lambda is popped first, so it must lie above its N arguments.
                List lfFargs = stack.popNValues((Integer) params.get(0));
                if (lfsymbol != null && lfsymbol instanceof ILambdaValue) {
                    ILambdaValue lambda2 = (ILambdaValue) lfsymbol;
                    stack.pushStackFrame(pc , lambda2);
                    stack.pushNValues(lfFargs);
                    // default godlevel bindings
                    Map<String, Object> bindings = lambda2.getBindings();
                    // The lambda's bindings are stored into the new frame after the arguments are
                    // pushed.
                    Iterator<String> varNames2 = bindings.keySet().iterator();
                    while (varNames2.hasNext()) {
                        String name2 = varNames2.next();
                        stack.storeValue(name2, bindings.get(name2));
                    }
                    // Start minus one, matching the jump arithmetic above: a lambda starting at 25
                    // sets the PC to 24.
                    vm.setPC((lambda2.getLambdaStart() - 1));
                } else
                    throw new InvalidTypeException("No lambda object bound to variable " + String.valueOf(lfsymbol) + " @ line:" + instruction.getNode().getLine() + " position:" + instruction.getNode().getPosition());
                break;
            case ITEM:
                int position = ((Integer) stack.popValue());
                List list = toList(stack.popValue());
                // A negative or too large index yields nil; a three-element list at index 3 pushes
                // false, and a nil list gives false for every index.
                if (list.size() > 0 && position >= 0 && position <= list.size() - 1) {
                    stack.pushValue(list.get(position));
                } else
                    stack.pushValue(false);
                break;
            case INC:
                int value = (Integer) stack.popValue();
                stack.pushValue(value + 1);
                break;
            case LEN:
                // nil counts as an empty list of length 0; anything else must be a List.
                if (Boolean.FALSE.equals(stack.getTOS())) {
                    stack.popValue();
                    stack.pushValue(0);
                } else {
                    List list2 = (List) stack.popValue();
                    stack.pushValue(list2.size());
                }
                break;
            case LT:
                Number second = asNumber(stack.popValue());
                Number first = asNumber(stack.popValue());
                // The lower value is compared with the top one as doubles; pushing 2 then 5 gives
                // 1, and non-numbers count as 0.
                stack.pushValue(first.doubleValue() < second.doubleValue() ? 1 : Boolean.FALSE);
                break;
            case EQ:
                Object v1 = stack.popValue();
                Object v2 = stack.popValue();
                // Java equals is used, so Integer 1 and Long 1 differ and push FALSE.
                stack.pushValue(v1.equals(v2) ? 1 : Boolean.FALSE);
                break;
            case GET:
                Object key = stack.popValue();
                Map dict = toDict(stack.popValue());
                Object val = dict.get(key);
                // A missing key and a key mapped to null both give nil.
                stack.pushValue(val == null ? Boolean.FALSE : val);
                break;
            case STRING:
                // The popped values are joined by toString with no separator.
                List strings = stack.popNValues((Integer) params.get(0));
                StringBuilder builder = new StringBuilder();
                for (Object part : strings) {
                    builder.append(part.toString());
                }
                stack.pushValue(builder.toString());
                break;
            case ADD:
                Number first2 = asNumber(stack.popValue());
                Number second2 = asNumber(stack.popValue());
                stack.pushValue(VMMath.sum(first2, second2));
                break;
            case LIST:
                int count = ((Integer) params.get(0));
                stack.pushValue(stack.popNValues(count));
                break;
            case DICT:
                // The values list is on top and the keys list below it; nil for either counts as
                // empty, so two nils make an empty map.
                List values = toList(stack.popValue());
                List keys = toList(stack.popValue());
                if (keys.size() != values.size()) {
                    throw new InvalidTypeException("List size are not equal");
                }
                Map tmpDict = new HashMap();
                for (int i = 0; i < keys.size(); i++) {
                    // A non-string key throws partway through, and the partly filled map is never
                    // pushed.
                    if (keys.get(i) instanceof String)
                        tmpDict.put(keys.get(i), values.get(i));
                    else
                        throw new InvalidTypeException("Key must be a string");
                }
                stack.pushValue(tmpDict);
                break;
            case SUB:
                Number first3 = asNumber(stack.popValue());
                Number second3 = asNumber(stack.popValue());
                stack.pushValue(VMMath.sub(first3, second3));
                break;
            case MUL:
                Number first4 = asNumber(stack.popValue());
                Number second4 = asNumber(stack.popValue());
                stack.pushValue(VMMath.mul(first4, second4));
                break;
            case DIV:
                Number first5 = asNumber(stack.popValue());
                Number second5 = asNumber(stack.popValue());
                stack.pushValue(VMMath.div(first5, second5));
                break;
            case PUT:
                Object value3 = stack.popValue();
                Object key2 = stack.popValue();
                Map dict2 = toDict(stack.popValue());
                // The map is changed in place and pushed back, so every holder of the same map
                // sees the new entry; a nil target yields a fresh map instead.
                synchronized (dict2) {
                    dict2.put(key2, value3);
                    stack.pushValue(dict2);
                }
                break;
            case APPEND:
                Object element = stack.popValue();
                List targetList = toList(stack.popValue());
                synchronized (targetList) {
                    // As with PUT, the list grows in place and is pushed back; nil yields a new
                    // one-element list.
                    targetList.add(element);
                    stack.pushValue(targetList);
                }
                break;
            case UNWIND:
                // Elements are pushed in list order, leaving the last on top; a nil on top is left
                // on the stack, not removed.
                if (!Boolean.FALSE.equals(stack.getTOS())) {
                    //if unwind value is not false then unwind it
                    List tlist = (List) stack.popValue();
                    for (Object x : tlist) stack.pushValue(x);
                }
                break;
            default:
                throw new InvalidOpcodeException("Unknown opcode");
        }
    }

    // nil -> 0
    private static Number asNumber(Object x) {
        // Any non-Number, including nil, counts as 0, so ADD with nil and 4 gives 4.
        if (x instanceof Number) return (Number) x;
        return 0;
    }

}
