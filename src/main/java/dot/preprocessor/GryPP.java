package dot.preprocessor;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import providers.DefaultDataProvider;

/**
 * Preprocesses a behavior source file, expanding includes, states, laws and
 * side-effects into plain code with a generated message dispatcher.
 */
public class GryPP {
    public static int dslLines;

    /**
     * Maps a state name to the state named after "extends" in its #STATE line;
     * getStateDispatchTemplate uses it to send labels the state does not handle on to the parent's
     * dispatcher instead of printing a debug line.
     */
    private Hashtable<String, String> parents;
    /**
     * Maps each state name to the message labels declared under it, in declaration order. It is
     * static, so all instances share one table, and each constructor call replaces it with an
     * empty one.
     */
    private static Hashtable<String, List<String>> states;

    /**
     * Each entry holds two strings: a trigger key "model.state.msg" where any part may be "*", and
     * the name of the effect file. The list is consulted when a handler opens, so a law only
     * reaches handlers that appear after it.
     */
    private List<List<String>> laws;
    /**
     * Same two-string shape as laws, but consulted when a handler closes, so a side effect reaches
     * every handler still open or opened later.
     */
    private List<List<String>> sideeffects;

    /**
     * Every ".dpp" is removed from the source name, so "door.repr.dpp" gives "door.repr". triggers
     * compares this value with the model part of keys, and getOnMessageTemplate checks it for a
     * ".repr" suffix.
     */
    private String model;
    private String source;
    /**
     * Matches "(skip)" with optional whitespace inside the parentheses, so "( skip )" matches as
     * well.
     */
    private Pattern skipPattern = Pattern.compile("\\(\\s*skip\\s*\\)");

    /**
     * Only stores state; nothing is read until preprocess is called.
     */
    public GryPP(String source) throws Exception {
        this.source = source;
        this.model = source.replace(".dpp", "");
        this.parents = new Hashtable<String, String>();
        this.states = new Hashtable<String, List<String>>();
        this.laws = new ArrayList<List<String>>();
        this.sideeffects = new ArrayList<List<String>>();
    }

    private List<String> getLines(String resource) throws Exception {
        // Names are resolved through DefaultDataProvider's game stream, the same lookup used for
        // #INCLUDE, #ENCAPSULATE and the "rules" file.
        return getLines(DefaultDataProvider.instance().getGameInputStream(resource));
    }

    /**
     * Reads every line into memory. The stream is closed in the finally block even when reading
     * fails, and an IOException is rethrown as a plain Exception with a fixed message.
     */
    private List<String> getLines(InputStream stream) throws Exception {
        DataInputStream in = new DataInputStream(stream);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));
        ArrayList<String> lines = new ArrayList<String>();

        try {
            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            throw new Exception("Error reading file");
        } finally {
            stream.close();
        }
    }

    /**
     * Repeats whole passes until one pass meets no directive, so directives inside included files
     * are expanded too. For example, if file a holds #INCLUDE "b", pass one inlines a, pass two
     * inlines b, and pass three finds nothing and returns.
     */
    private List<String> processIncludes(List<String> code) throws Exception {
        List<String> output = new ArrayList<String>();
        String inc, enc, ltrimmed, lupper;
        int llength;
        boolean cleanRun = false;
        while (!cleanRun) {
            cleanRun = true;
            output = new ArrayList<String>();
            for (String l : code) {
                ltrimmed = l.trim();
                llength = ltrimmed.length();
                lupper = ltrimmed.toUpperCase();
                // Directives are recognised case-insensitively on the trimmed line. The rest of
                // the line is the file name, which cleanName requires to be quoted or "*".
                if (llength >= 8 && lupper.substring(0, 8).equals("#INCLUDE")) {
                    cleanRun = false;
                    inc = cleanName(ltrimmed.substring(8));
                    output.addAll(getLines(inc));
                } else if (llength >= 12 && lupper.substring(0, 12).equals("#ENCAPSULATE")) {
                    cleanRun = false;
                    enc = cleanName(ltrimmed.substring(12));
                    List<String> encapsulated = getLines(enc);
                    // Unlike #INCLUDE, the encapsulated lines are wrapped in a "(let () (begin" …
                    // "))" pair. Any directives inside them are still expanded on the next pass.
                    outputCode(output, "(let () (begin");
                    output.addAll(encapsulated);
                    outputCode(output, "))");
                } else {
                    outputCode(output, l);
                }
            }
            code = output;
        }
        return output;
    }

    /**
     * Builds the full program in order: the "rules" file, the utils DSL, the Swing representation
     * utils when isRepresentation is set, then the source. The "rules" lines are not passed
     * through processIncludes. The behavior-processed result is appended to the caller's list.
     */
    public int preprocess(List<String> code, boolean isRepresentation) throws Exception {
        List<String> out = new ArrayList<String>();
        out.addAll(this.getLines("rules"));

        int dslsizes = 0;

        InputStream isr = getClass().getClassLoader().getResourceAsStream("dot/preprocessor/dsl/utils.dpp");
        out.addAll(processIncludes(getLines(isr)));

        if (isRepresentation) {
            InputStream risr = getClass().getClassLoader()
                    .getResourceAsStream("dot/preprocessor/dsl/reprUtilsSwing.dpp");
            out.addAll(processIncludes(getLines(risr)));
        }
        // The returned count is the number of lines before the source in out. For example, 30
        // rules lines and 200 expanded utility lines give 230. processBehaviors later drops blank
        // and directive lines, so this count refers to out and not to the emitted code.
        dslsizes = out.size();
        out.addAll(processIncludes(getLines(this.source)));
        // The prelude goes through processBehaviors as well, so any #STATE, #LAW or #ONMESSAGE in
        // the DSL files takes part just like the source.
        code.addAll(processBehaviors(out, isRepresentation));
        return dslsizes;
    }

    /**
     * Makes a single pass that tracks the current state and message. Each #ONMESSAGE opens a
     * define, which stays open until the next #ONMESSAGE, the next #STATE or the end of input.
     * Laws are spliced in when a handler opens and side effects when it closes, and the dispatch
     * code is appended last from the collected states.
     */
    public List<String> processBehaviors(List<String> code, boolean isRepresentation) throws Exception {
        String currentState = null;
        String currentMsg = null;
        List<String> output = new ArrayList<String>();
        String ltrimmed, lupper;
        int llength;
        for (String l : code) {
            ltrimmed = l.trim();
            llength = ltrimmed.length();
            lupper = ltrimmed.toUpperCase();
            // Blank lines are dropped, not copied through.
            if (llength == 0) {
                continue;
            } else if (llength >= 6 && lupper.substring(0, 6).equals("#STATE")) {
                if (currentMsg != null) {
                    // Side effects are added when a handler closes, so a #SIDEEFFECT written
                    // inside a handler body still applies to that handler. This closing path emits
                    // the same "(update display)" and init extras as other handler closings.
                    processSideEffects(output, currentState, currentMsg);
                    if (currentMsg.equals("init") && currentState.equals("default") && this.model.equals("init")) {
                        outputCode(output, String.format("(enable automatic display update)"));
                        outputCode(output, String.format("(init undo)"));
                    }
                    // The "))" closes the define and begin opened by getOnMessageTemplate.
                    // "(update display)" is emitted only for representations.
                    outputCode(output, String.format("  %s))", (isRepresentation ? "(update display)" : "")));
                    outputCode(output, String.format("  ;; end state %s", currentState));
                }

                // Splitting on single spaces means a double space creates an empty token that
                // counts toward the limits. For example, #STATE "a" extends "b" gives four tokens.
                // A three-token line is accepted, and its third token is ignored.
                String[] datas = ltrimmed.split(" ");
                if (datas.length > 4) {
                    throw new Exception("Too many arguments in state definition");
                } else if (datas.length < 2) {
                    throw new Exception("Missing state name");
                }

                currentState = cleanName(datas[1]);
                if (datas.length > 3) {
                    if (!datas[2].equals("extends")) {
                        throw new Exception(String.format("Unknown tag '%s' in state definition, expecting 'extends'",
                                datas[2]));
                    }
                    parents.put(currentState, cleanName(datas[3]));
                }
                // Cleared so that a following #STATE does not close the same handler a second
                // time.
                currentMsg = null;
                addState(currentState);
            } else if (llength >= 4 && lupper.substring(0, 4).equals("#LAW")) {
                // Expected form is #LAW on "msg" to "model" in "state" is "file", exactly nine
                // tokens. The keywords are compared case-sensitively, unlike the directive itself.
                String[] law = ltrimmed.split(" ");
                String tmsg, tmodel, tstate, tefile;
                if (law.length != 9) {
                    throw new Exception(String.format("Malformed law definition '%s'", ltrimmed));
                }

                if (!law[1].equals("on")) {
                    throw new Exception(String.format("Malformed law definition '%s', expecting 'on'", ltrimmed));
                }

                if (!law[3].equals("to")) {
                    throw new Exception(String.format("Malformed law definition '%s', expecting 'to'", ltrimmed));
                }

                if (!law[5].equals("in")) {
                    throw new Exception(String.format("Malformed law definition '%s', expecting 'in'", ltrimmed));
                }

                if (!law[7].equals("is")) {
                    throw new Exception(String.format("Malformed law definition '%s', expecting 'is'", ltrimmed));
                }

                tmsg = cleanName(law[2]);

                tmodel = cleanName(law[4]);

                tstate = cleanName(law[6]);

                // The referenced effect file
                tefile = cleanName(law[8]);

                // Stored as the key "model.state.msg" plus the file name. This only records the
                // law; code is emitted later by processLaws.
                addLaw(tmodel, tstate, tmsg, tefile);

            } else if (llength >= 11 && lupper.substring(0, 11).equals("#SIDEEFFECT")) {
                String[] se = ltrimmed.split(" ");
                String tmsg, tmodel, tstate, tefile;
                if (se.length != 9) {
                    throw new Exception(String.format("Malformed side-effect definition '%s'", ltrimmed));
                }

                if (!se[1].equals("on")) {
                    throw new Exception(String.format("Malformed side-effect definition '%s', expecting 'on'", ltrimmed));
                }

                if (!se[3].equals("to")) {
                    throw new Exception(String.format("Malformed side-effect definition '%s', expecting 'to'", ltrimmed));
                }

                if (!se[5].equals("in")) {
                    throw new Exception(String.format("Malformed side-effect definition '%s', expecting 'in'", ltrimmed));
                }

                if (!se[7].equals("is")) {
                    throw new Exception(String.format("Malformed side-effect definition '%s', expecting 'is'", ltrimmed));
                }

                tmsg = cleanName(se[2]);

                tmodel = cleanName(se[4]);

                tstate = cleanName(se[6]);

                // The referenced effect file
                tefile = cleanName(se[8]);

                // Recorded like a law, but applied when handlers close.
                addSideEffect(tmodel, tstate, tmsg, tefile);
            } else if (llength >= 10 && lupper.substring(0, 10).equals("#ONMESSAGE")) {
                // Same closing sequence as a #STATE line, except the trailing comment names the
                // message rather than the state.
                if (currentMsg != null) {
                    processSideEffects(output, currentState, currentMsg);
                    if (currentMsg.equals("init") && currentState.equals("default") && this.model.equals("init")) {
                        outputCode(output, String.format("(enable automatic display update)"));
                        outputCode(output, String.format("(init undo)"));
                    }
                    outputCode(output, String.format("  %s))", (isRepresentation ? "(update display)" : "")));
                    outputCode(output, String.format("  ;; end message %s ", currentMsg));
                }
                // The name is everything after the ten directive characters. cleanName requires it
                // to be quoted or "*".
                currentMsg = cleanName(ltrimmed.substring(10));
                // Needs a preceding #STATE. Before the first one, currentState is null, and
                // Hashtable rejects a null key with a NullPointerException rather than reaching
                // the "Unknown state" message.
                addMessage(currentState, currentMsg);

                // Order inside the handler: the define header, then every matching law body, then
                // the behavior context marker. After that come the handler's own lines, which are
                // copied by the final else branch.
                outputCode(output, getOnMessageTemplate(currentState, currentMsg));
                processLaws(output, currentState, currentMsg);
                outputCode(output, String.format("(context \"behavior::%s::%s\")\n", currentState, currentMsg));
            } else if ((llength >= 9 && lupper.substring(0, 9).equals("#DISPATCH"))
                    || (llength >= 12 && lupper.substring(0, 12).equals("#DESCRIPTION"))
                    || (llength >= 7 && lupper.substring(0, 7).equals("#ASPECT"))) {
                // These directives produce no output.
                continue;
            } else {
                outputCode(output, l);
            }
        }
        // Closes the last open handler. Unlike the in-loop closings, no "end" comment line is
        // written here.
        if (currentMsg != null) {
            processSideEffects(output, currentState, currentMsg);
            if (currentMsg.equals("init") && currentState.equals("default") && this.model.equals("init")) {
                outputCode(output, String.format("(enable automatic display update)"));
                outputCode(output, String.format("(init undo)"));
            }
            outputCode(output, String.format("  %s))", (isRepresentation ? "(update display)" : "")));
        }
        // Dispatch code depends on every state and message collected, so it is generated only
        // after the loop.
        outputCode(output, this.getDispatchTemplate());
        return output;
    }

    private String getOnMessageTemplate(String state, String msg) {
        String methodName = getMethodName(state, msg);
        // Representation models bind $DISPLAY at the start of each handler, before any law code
        // runs.
        if (this.model.endsWith(".repr")) {
            return String.format("(define (%s msg) (begin (var $DISPLAY (entity::const \"~\" (concat $SELF \"$DISPLAY\"))) ",
                    methodName);
        }
        return String.format("(define (%s msg) (begin ", methodName);
    }

    private String getMethodName(String state, String msg) {
        // For example, state "open" and message "click" give execute_open_click. The same name is
        // used in the define and in the dispatch branches.
        return String.format("execute_%s_%s", state, msg);
    }

    private String getDispatchForStateName(String state) {
        return String.format("dispatch_%s", state);
    }

    /**
     * Emits one cond branch per declared label, in declaration order. The else branch either
     * forwards to the parent's dispatcher or prints a debug line. For example, state "open" with
     * label "click" and parent "base" gives a branch calling execute_open_click and an else
     * calling dispatch_base.
     */
    private String getStateDispatchTemplate(String state) {
        StringBuilder retval = new StringBuilder(String.format("(define (%s msg) (let ((label (get msg \"label\")))(cond\n",
                getDispatchForStateName(state)));
        for (String vmsg : states.get(state)) {
            retval.append(String.format("((= label \"%s\") (%s msg))\n", vmsg, getMethodName(state, vmsg)));
        }
        if (parents.containsKey(state)) {
            retval.append(String.format("(else (%s msg))\n", getDispatchForStateName(parents.get(state))));
        } else {
            retval.append(String.format("(else (debug \"(!) \" $SELF \" got unknown message \" msg \" in state %s\"))\n",
                    state));
        }
        retval.append(")))\n");
        return retval.toString();
    }

    /**
     * Builds one dispatcher per state, then a top-level dispatch that reads the entity's "state".
     * Hashtable key order is unspecified, so the order of the per-state definitions and branches
     * may vary between runs.
     */
    private String getDispatchTemplate() {
        StringBuilder retval = new StringBuilder();

        for (String state : states.keySet()) {
            retval.append(getStateDispatchTemplate(state));
        }

        retval.append("~(define (dispatch msg) (let ((state (entity::get $SELF \"state\")))  (cond    \n");
        // Will always be included
        retval.append(String.format("((= state nil) (begin (entity::set $SELF \"state\" \"default\")(%s msg))) \n  ",
                getDispatchForStateName("default")));

        for (String state : states.keySet()) {
            retval.append(String.format("((= state \"%s\") (%s msg)) \n  ", state, getDispatchForStateName(state)));
        }

        // The unknown-state branch is added only when at least one state exists.
        if (!states.keySet().isEmpty()) {
            retval.append("(else (debug \"(!) \" $SELF \" is in an unknown state \" state ))\n");
        }

        retval.append(")))\n");

        // The generated program ends by dispatching $MESSAGE.
        retval.append("(dispatch $MESSAGE)");
        return retval.toString();
    }

    /**
     * Key format is model.state.msg, matching the patterns tested in triggers.
     */
    private void addSideEffect(String model, String state, String msg, String efile) {
        ArrayList<String> see = new ArrayList<String>();
        see.add(String.format("%s.%s.%s", model, state, msg));
        see.add(efile);
        this.sideeffects.add(see);
    }

    private void addLaw(String model, String state, String msg, String efile) {
        ArrayList<String> law = new ArrayList<String>();
        law.add(String.format("%s.%s.%s", model, state, msg));
        law.add(efile);
        this.laws.add(law);
    }

    private void addState(String state) {
        if (!states.containsKey(state)) {
            states.put(state, new ArrayList<String>());
        }
    }

    private void addMessage(String state, String label) throws Exception {
        if (!states.containsKey(state)) {
            throw new Exception(String.format("Unknown state %s", state));
        }
        states.get(state).add(label);
    }

    private void processSideEffects(List<String> output, String state, String msg) throws Exception {
        for (List<String> se : this.sideeffects) {
            includeSideEffects(se, output, state, msg);
        }
    }

    private void processLaws(List<String> output, String state, String msg) throws Exception {
        for (List<String> law : this.laws) {
            includeLaws(law, output, state, msg);
        }
    }

    /**
     * Accepts seven key patterns: exact, and wildcards for state, message, model, model and state,
     * model and message, or state and message. A key of "*.*.*" is not among them. For example,
     * with model "door", state "open" and message "click", "*.open.*" matches while
     * "door.closed.*" does not.
     */
    private boolean triggers(String trigger, String state, String msg) {
        if (!(trigger.equals(String.format("%s.%s.%s", this.model, state, msg)) ||
                trigger.equals(String.format("%s.%s.*", this.model, state)) ||
                trigger.equals(String.format("%s.*.*", this.model)) ||
                trigger.equals(String.format("%s.*.%s", this.model, msg)) ||
                trigger.equals(String.format("*.%s.%s", state, msg)) ||
                trigger.equals(String.format("*.%s.*", state)) ||
                trigger.equals(String.format("*.*.%s", msg)))) {
            return false;
        }
        return true;
    }

    private void includeLaws(List<String> law, List<String> output, String state, String msg) throws Exception {
        List<String> included;
        // The label includes output.size(), so two inclusions of the same file in one handler get
        // distinct labels. An example is "endOf_open_click_log_57". It is computed before the
        // trigger check.
        String dropOffLabel = String.format("endOf_%s_%s_%s_%d", state, msg, law.get(1), output.size());
        if (triggers(law.get(0), state, msg)) {
            included = getLines(DefaultDataProvider.instance().getLawsInputStream(law.get(1)));
            outputCode(output, String.format("(context \"law::%s\")\n", law.get(1)));
            outputCode(output, String.format("  ;; encapsulated from %s", law.get(1)));
            outputCode(output, "  (let () (begin\n");

            // Each included line is indented, and every (skip) becomes a goto to the label placed
            // right after the body, so skip leaves only this inclusion.
            for (String k : included) {
                outputCode(output, String.format("   %s", processDroppOffJumps(k, dropOffLabel)));
            }
            outputCode(output, String.format("  (label \"%s\")", dropOffLabel));
            outputCode(output, "  ))");
            outputCode(output, String.format("  ;; end encapsulated %s", law.get(1)));
            // Resets the context to an empty string after the law body.
            outputCode(output, String.format("(context \"\")\n", law.get(1)));
        }
    }

    private void includeSideEffects(List<String> se, List<String> output, String state, String msg) throws Exception {
        List<String> included;
        String dropOffLabel = String.format("endOf_%s_%s_%s_%d", state, msg, se.get(1), output.size());
        if (triggers(se.get(0), state, msg)) {
            // Same wrapping as includeLaws, but read from the side-effects stream and tagged
            // "sideeffect::".
            included = getLines(DefaultDataProvider.instance().getSideEffectsInputStream(se.get(1)));
            outputCode(output, String.format("(context \"sideeffect::%s\")\n", se.get(1)));
            outputCode(output, String.format("  ;; encapsulated from %s", se.get(1)));
            outputCode(output, "  (let () (begin");

            for (String k : included) {
                outputCode(output, String.format("   %s", processDroppOffJumps(k, dropOffLabel)));
            }
            outputCode(output, String.format("  (label \"%s\")", dropOffLabel));
            outputCode(output, "  ))");
            outputCode(output, String.format("  ;; end encapsulated %s", se.get(1)));
            outputCode(output, String.format("(context \"\")\n", se.get(1)));
        }
    }

    // Separate multiple-lined strings into individual strings
    private void outputCode(List<String> output, String string) {
        for (String line : string.split("\n")) {
            output.add(line);
        }
    }

    // Replace (skip) with goto label
    private Object processDroppOffJumps(String line, String label) {
        // Every match on the line is replaced, so several (skip) calls on one line all jump to the
        // same label.
        Matcher matcher = skipPattern.matcher(line);
        return matcher.replaceAll(String.format("(goto \"%s\")", label));
    }

    /**
     * Trims the name and returns "*" unchanged. Otherwise it requires one leading and one trailing
     * double quote and strips both, so "\"door\"" gives door. An empty name fails at charAt with
     * an index exception instead of the quote messages.
     */
    private String cleanName(String oname) throws Exception {
        String name = oname.trim();
        if (name.equals("*")) {
            return name;
        }

        if (name.charAt(0) == '"') {
            name = name.substring(1);
        } else {
            throw new Exception(String.format("Missing initial quote %s", oname));
        }

        if (name.charAt(name.length() - 1) == '"') {
            name = name.substring(0, name.length() - 1);
        } else {
            throw new Exception(String.format("Missing final quote %s", oname));
        }

        return name;
    }
}
