/*
 * Maps the shape of a parsed call node to a macro description by pattern matching. The constructor
 * runs init, which fills one map: each registration method adds regular-expression keys, each
 * paired with a MacroDescriptor built from the regex text and a display name. getMacro flattens a
 * node's children into a space-separated signature with getMacroCallSignature, then returns the
 * descriptor of the first key in map iteration order whose pattern matches the whole signature, or
 * null. Every key starts with literal keywords, and each argument slot is one token drawn from
 * word characters and the symbols . $ / : - ! ~, so the keywords are what tell the macros apart.
 */
package visualeditor.parser;

import dot.parser.nodes.INode;
import dot.parser.nodes.SymbolNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the keyword-pattern table; instances are meant to be used only after the constructor has
 * run init.
 */
public class TagLibrary {

    /**
     * Field initializers run before this body, so the macros map already exists when init starts
     * putting entries into it.
     */
    public TagLibrary () {
        init();
    }

    /**
     * Only builds one instance, which runs every registration method once; nothing is printed or
     * returned.
     */
    public static void main(String[] args) {
            new TagLibrary();
    }

    /**
     * Keys are Pattern objects, which use identity equality, so two registrations with the same
     * regex text become two separate entries. Because this is a HashMap, the order in which
     * getMacro tries the keys is not the order in which they were put.
     */
    private HashMap<Pattern, MacroDescriptor> macros = new HashMap<Pattern, MacroDescriptor>();

    /**
     * Turns each child into one token followed by a space: a SymbolNode gives its own string, and
     * any other child gives "none". For example, children [send, new, message, <expr>, to, <expr>]
     * give "send new message none to none ". A node with no children gives "", which no pattern
     * matches.
     */
    public String getMacroCallSignature(INode node)throws java.lang.Exception {
        StringBuilder sig = new StringBuilder();
        int argssize = node.getChildCount();
        for (int i = 0; i < argssize; i++) {
            INode child = node.getChild(i);
            // Non-symbol children, such as nested expressions, all become this same token. Since
            // "none" also fits an argument slot, a keyword position filled by a non-symbol never
            // matches its literal, while a slot accepts it.
            String str = "none";
            if (child instanceof SymbolNode) {
                // If getString returns null, StringBuilder appends the text "null", which still
                // fits an argument slot.
                str = child.getString();
            }
            // The trailing space after the last token is absorbed by the \s* that ends every
            // pattern.
            sig.append(str).append(' ');
        }
        return sig.toString();
    }

    /**
     * Builds the signature once, then scans all keys until one matches; its descriptor is returned
     * unchanged. When several patterns match the same signature (for example the two comment
     * forms, or the two switch forms when a case token is "else"), the descriptor returned depends
     * on the map's iteration order.
     */
    public MacroDescriptor getMacro(INode node)  throws java.lang.Exception {                     //get macro
        String sig = getMacroCallSignature(node);
        // A raw Iterator is used, hence the cast to Pattern on each step.
        Iterator it = macros.keySet().iterator();
        Pattern p;
        Matcher matcher;
        while (it.hasNext()) {
            p = (Pattern) it.next();
            matcher = p.matcher(sig);
            // matches() requires the whole signature to fit the pattern, not just a prefix. So
            // "draw none at none " fails the bare "draw X" pattern, because a slot cannot contain
            // spaces.
            if (matcher.matches()) {
                return macros.get(p);
            }
        }
        // Reached when no key matches: for an empty signature, for an unknown keyword sequence, or
        // when a symbol contains a space or a character outside the slot class.
        return null;
    }


    /**
     * init macros patterns example:
     *
     * MacroDescriptor m = new MacroDescriptor(
     * "\\s*define\\s+macro\\s+[\\w.$/:\\-\\!~]+\\s+(\\s*match\\s+[\\w.$/:\\-\\!~]+\\s*->\\s*[\\w.$/:\\-\\!~]+)+\\s*",
     * "define macro match ->"
     *);
     * this macro will be matched to the signature of define macro function call:
     *signature =
     *"define macro none match -> none"
     * if signature will match pattern, matcher.matches() == true
     *
     *add this part for: MacroDescriptor m...:
     *macros.put(m.getPattern(), m);
     */

    public void init() {
        // Each group adds independent entries. Because lookup walks a HashMap, changing the order
        // of these calls does not change which pattern wins an overlap.
        initMessageMacros();
        initBuiltInMacros();
        initDictMacros();
        initEntitiesMacros();
        initGraphicsMacros();
        initListMacros();
        initSignaAndNotificationsMacros();
        initTransactionsMacros();

    }

    /**
     * Message macros. Keywords are literal, and each [\w.$/:\-\!~]+ is one argument token, so
     * "send new message none to none with none " matches only the first pattern below.
     */
    private void initMessageMacros() {
        /////////message
        MacroDescriptor temp =
                new MacroDescriptor(
                        "send\\s+new\\s+message\\s+[\\w.$/:\\-\\!~]+\\s+to\\s+[\\w.$/:\\-\\!~]+\\s+with\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "send new message"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // Same keywords without the trailing "with" clause. Because matching is whole-string, the
        // two send forms never both match one signature.
        temp =
                new MacroDescriptor(
                        "send\\s+new\\s+message\\s+[\\w.$/:\\-\\!~]+\\s+to\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "send new message"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // Forward with only a target. "forward message to none with none " fails here because
        // nothing may follow the single slot.
        temp =
                new MacroDescriptor(
                        "forward\\s+message\\s+to\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "forward message to"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // Forward that also carries a "with" argument; it is registered under the same name as the
        // shorter form.
        temp =
                new MacroDescriptor(
                        "forward\\s+message\\s+to\\s+[\\w.$/:\\-\\!~]+\\s+with\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "forward message to"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // "delayed" is a literal between "new" and "message", so these signatures cannot match the
        // plain send patterns, which need "message" right after "new".
        temp =
                new MacroDescriptor(
                        "send\\s+new\\s+delayed\\s+message\\s+[\\w.$/:\\-\\!~]+\\s+to\\s+[\\w.$/:\\-\\!~]+\\s+after\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "send new delayed message"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // Both "non" and "blocking" are separate literal tokens. A single symbol "non-blocking"
        // would not match, because the hyphen makes it one token where two are expected.
        temp =
                new MacroDescriptor(
                        "send\\s+new\\s+non\\s+blocking\\s+message\\s+[\\w.$/:\\-\\!~]+\\s+to\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "send new non blocking message"
                );
        macros.put(
                temp.getPattern(),
                temp
        );




       // The attribute read that has an "as" clause; "message attribute none as none " matches
       // this one and not the shorter form below.
       temp =
                new MacroDescriptor(
                        "message\\s+attribute\\s+[\\w.$/:\\-\\!~]+\\s+as\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "message attribute as"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // Attribute read with one argument only.
        temp =
                new MacroDescriptor(
                        "message\\s+attribute\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "message attribute"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // The leading "update" keeps this apart from the attribute reads above, which must begin
        // with "message".
        temp =
                new MacroDescriptor(
                        "update\\s+message\\s+attribute\\s+[\\w.$/:\\-\\!~]+\\s+to\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "update message attribute"
                );
        macros.put(
                temp.getPattern(),
                temp
        );




        // New message with a "with" payload. The shorter form below cannot absorb "with none"
        // because a slot is one token.
        temp =
                new MacroDescriptor(
                        "new\\s+message\\s+[\\w.$/:\\-\\!~]+\\s+with\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "new message"
                );
        macros.put(
                temp.getPattern(),
                temp
        );


        // Shortest new-message form: exactly one argument after the two keywords.
        temp =
                new MacroDescriptor(
                        "new\\s+message\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "new message"
                );
        macros.put(
                temp.getPattern(),
                temp
        );
    }

    /**
     * Entity and property macros. Several names are registered more than once with different
     * argument counts, and the signature length decides which one applies.
     */
    private void initEntitiesMacros() {
        // Takes no arguments, so only the signature "logic name " (with optional extra whitespace)
        // matches.
        MacroDescriptor temp =
                new MacroDescriptor(
                        "logic\\s+name\\s*",
                        "logic name"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

         // Same shape as logic name: two keywords and nothing else.
         temp =
                new MacroDescriptor(
                        "representation\\s+name\\s*",
                        "representation name"
                );
        macros.put(
                temp.getPattern(),
                temp
        );



        // Property with an owner given by "of"; "property none of none " matches here, and the
        // one-slot form below rejects it.
        temp =
                new MacroDescriptor(
                        "property\\s+[\\w.$/:\\-\\!~]+\\s+of\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "property"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // Property with only a name token.
        temp =
                new MacroDescriptor(
                        "property\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "property"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // The pattern text is case-sensitive, so the first symbol must be exactly isRuleEnabled.
        temp =
                new MacroDescriptor(
                        "isRuleEnabled\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "isRuleEnabled"
                );
        macros.put(
                temp.getPattern(),
                temp
        );



        // Update with an owner: five tokens after "update property", with the keywords "of" and
        // "to" in fixed places.
        temp =
                new MacroDescriptor(
                        "update\\s+property\\s+[\\w.$/:\\-\\!~]+\\s+of\\s+[\\w.$/:\\-\\!~]+\\s+to\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "update property"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // Same name without the "of" owner; a signature with "of" has one token too many for this
        // pattern.
        temp =
                new MacroDescriptor(
                        "update\\s+property\\s+[\\w.$/:\\-\\!~]+\\s+to\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "update property"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // The longest of the three new-property forms. Only a signature that has both "of" and
        // "as" fits it.
        temp =
                new MacroDescriptor(
                        "new\\s+property\\s+[\\w.$/:\\-\\!~]+\\s+of\\s+[\\w.$/:\\-\\!~]+\\s+as\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "new property"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // Property name and an "as" value, with no owner.
        temp =
                new MacroDescriptor(
                        "new\\s+property\\s+[\\w.$/:\\-\\!~]+\\s+as\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "new property"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // Bare declaration: one name token after the two keywords.
        temp =
                new MacroDescriptor(
                        "new\\s+property\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "new property"
                );
        macros.put(
                temp.getPattern(),
                temp
        );



        // Shares the first keyword with logic name but requires "property" plus one argument, so
        // the two never match the same signature.
        temp =
                new MacroDescriptor(
                        "logic\\s+property\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "logic property"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // Same layout as logic property, with "template" as the second keyword.
        temp =
                new MacroDescriptor(
                        "logic\\s+template\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "logic template"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // "init all properties from none " cannot match here, because "from" has to come straight
        // after "init".
        temp =
                new MacroDescriptor(
                        "init\\s+from\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "init from"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // Longer init form with three fixed keywords before its single argument.
        temp =
                new MacroDescriptor(
                        "init\\s+all\\s+properties\\s+from\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "init all properties from"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // Name token, then "as", then a value token.
        temp =
                new MacroDescriptor(
                        "new\\s+entity\\s+[\\w.$/:\\-\\!~]+\\s+as\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "new entity"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // "with repr" are literals. This signature cannot match the pattern above, because there a
        // single slot would have to span "with repr none".
        temp =
                new MacroDescriptor(
                        "new\\s+entity\\s+with\\s+repr\\s+[\\w.$/:\\-\\!~]+\\s+as\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "new entity with repr"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

         // Entity query that takes one type token.
         temp =
                new MacroDescriptor(
                        "entities\\s+of\\s+type\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "entities of type"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // The "not" keyword sits before "=". "=" is outside the slot class, so the parser must
        // produce "=" as a symbol by itself.
        temp =
                new MacroDescriptor(
                        "entities\\s+with\\s+property\\s+[\\w.$/:\\-\\!~]+\\s+not\\s+=\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "entities with property"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

        // Equality query without "not". "entities with property none not = none " fails here
        // because "=" must directly follow the property token.
        temp =
                new MacroDescriptor(
                        "entities\\s+with\\s+property\\s+[\\w.$/:\\-\\!~]+\\s+=\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "entities with property"
                );
        macros.put(
                temp.getPattern(),
                temp
        );

         // Adds an "in" clause; whole-string matching keeps it apart from the shorter equality
         // form.
         temp =
                new MacroDescriptor(
                        "entities\\s+with\\s+property\\s+[\\w.$/:\\-\\!~]+\\s+=\\s+[\\w.$/:\\-\\!~]+\\s+in\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "entities with property"
                );
        macros.put(
                temp.getPattern(),
                temp
        );
    }

    /**
     * Display, drawing, figure and update-mode macros.
     */
    private void initGraphicsMacros() {
        // Longer init-display form; "as in" are two literal tokens followed by one argument.
        MacroDescriptor temp =
                new MacroDescriptor(
                        "init\\s+display\\s+as\\s+in\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "init display as in"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Bare "init display"; any trailing token makes it fail, so it never overlaps the form
        // above.
        temp =
                new MacroDescriptor(
                        "init\\s+display\\s*",
                        "init display"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Display name and value, joined by "as".
        temp =
                new MacroDescriptor(
                        "new\\s+display\\s+[\\w.$/:\\-\\!~]+\\s+as\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "new display"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Handler form with "do"; the second token must be the literal "display".
        temp =
                new MacroDescriptor(
                        "on\\s+display\\s+[\\w.$/:\\-\\!~]+\\s+do\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "on display"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Takes no arguments; the word "now" is a literal and required here.
        temp =
                new MacroDescriptor(
                        "update\\s+display\\s+now\\s*",
                        "update display now"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Draw has four shapes, told apart by which of "at" and "as" appear: this one has "at"
        // only.
        temp =
                new MacroDescriptor(
                        "draw\\s+[\\w.$/:\\-\\!~]+\\s+at\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "draw"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Both "at" and "as", in that order. "draw none as none at none " does not fit here, but
        // it does fit no other draw pattern either, so it returns null.
        temp =
                new MacroDescriptor(
                        "draw\\s+[\\w.$/:\\-\\!~]+\\s+at\\s+[\\w.$/:\\-\\!~]+\\s+as\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "draw"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // "as" with no position.
        temp =
                new MacroDescriptor(
                        "draw\\s+[\\w.$/:\\-\\!~]+\\s+as\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "draw"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // One argument only; any extra token rules this form out.
        temp =
                new MacroDescriptor(
                        "draw\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "draw"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Single-argument clear.
        temp =
                new MacroDescriptor(
                        "clear\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "clear"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // "figure group none in none " cannot fit the next pattern, because after its first slot
        // that pattern needs "in".
        temp =
                new MacroDescriptor(
                        "figure\\s+group\\s+[\\w.$/:\\-\\!~]+\\s+in\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "figure group"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Plain figure: one name token, then "in", then a container token.
        temp =
                new MacroDescriptor(
                        "figure\\s+[\\w.$/:\\-\\!~]+\\s+in\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "figure"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Takes one argument after "template"; it cannot overlap the figure pattern above, which
        // needs an "in".
        temp =
                new MacroDescriptor(
                        "figure\\s+template\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "figure template"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Name token, then "in", then a target token.
        temp =
                new MacroDescriptor(
                        "placeholder\\s+[\\w.$/:\\-\\!~]+\\s+in\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "placeholder"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Three arguments separated by the literals "attribute" and "to".
        temp =
                new MacroDescriptor(
                        "update\\s+figure\\s+[\\w.$/:\\-\\!~]+\\s+attribute\\s+[\\w.$/:\\-\\!~]+\\s+to\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "update figure"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Same regex text as the earlier "update display now" entry. Because keys compare by
        // identity, this adds a second key instead of replacing the first, and either may be
        // returned.
        temp =
                new MacroDescriptor(
                        "update\\s+display\\s+now\\s*",
                        "update display now"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Without "now"; whole-string matching keeps "update display now " out of this pattern.
        temp =
                new MacroDescriptor(
                        "update\\s+display\\s*",
                        "update display"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Fixed four-keyword command with no arguments.
        temp =
                new MacroDescriptor(
                        "disable\\s+automatic\\s+display\\s+update\\s*",
                        "disable automatic display update"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Counterpart of the disable form, with the same shape.
        temp =
                new MacroDescriptor(
                        "enable\\s+automatic\\s+display\\s+update\\s*",
                        "enable automatic display update"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // "clicked" and "notify" are literals around the two argument slots. This entry and the
        // "do" block are the only ones built with the extra Integer array.
        temp =
                new MacroDescriptor(
                        "on\\s+[\\w.$/:\\-\\!~]+\\s+clicked\\s+notify\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "on figure",
                        // The event stays a child, between the figure and the message, as
                        // OnEventNotifyBlock reads and prints it.
                        new Integer[]{
                                Integer.valueOf(0),
                                Integer.valueOf(3)
                        }
                );

        macros.put(
                temp.getPattern(),
                temp
        );
    }

    /**
     * List macros. Several operations come in a short form and a longer form with a trailing "of"
     * clause.
     */
    private void initListMacros() {

        // Single-argument form.
        MacroDescriptor temp =
                new MacroDescriptor(
                        "rotate\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "rotate"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Index, list and owner. The shorter form below rejects this signature because of its
        // extra "of" clause.
        temp =
                new MacroDescriptor(
                        "element\\s+at\\s+[\\w.$/:\\-\\!~]+\\s+in\\s+[\\w.$/:\\-\\!~]+\\s+of\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "element at"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Index and list with no owner.
        temp =
                new MacroDescriptor(
                        "element\\s+at\\s+[\\w.$/:\\-\\!~]+\\s+in\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "element at"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // The three one-argument list operations below (first, last, sort) differ only by their
        // leading keyword.
        temp =
                new MacroDescriptor(
                        "first\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "first"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // One argument after the keyword.
        temp =
                new MacroDescriptor(
                        "last\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "last"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Same single-argument shape.
        temp =
                new MacroDescriptor(
                        "sort\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "sort"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Four arguments: value, index, list and owner.
        temp =
                new MacroDescriptor(
                        "insert\\s+[\\w.$/:\\-\\!~]+\\s+at\\s+[\\w.$/:\\-\\!~]+\\s+in\\s+[\\w.$/:\\-\\!~]+\\s+of\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "insert"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Insert without the "of" owner.
        temp =
                new MacroDescriptor(
                        "insert\\s+[\\w.$/:\\-\\!~]+\\s+at\\s+[\\w.$/:\\-\\!~]+\\s+in\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "insert"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Index-based removal, marked by the literal "at" before the index, with an owner.
        temp =
                new MacroDescriptor(
                        "remove\\s+element\\s+at\\s+[\\w.$/:\\-\\!~]+\\s+from\\s+[\\w.$/:\\-\\!~]+\\s+of\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "remove element at"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Index-based removal without an owner.
        temp =
                new MacroDescriptor(
                        "remove\\s+element\\s+at\\s+[\\w.$/:\\-\\!~]+\\s+from\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "remove element at"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Value-based removal. "remove element at none from none " does not match here, since
        // after the first slot "from" must follow.
        temp =
                new MacroDescriptor(
                        "remove\\s+element\\s+[\\w.$/:\\-\\!~]+\\s+from\\s+[\\w.$/:\\-\\!~]+\\s+of\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "remove element"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Value-based removal without an owner.
        temp =
                new MacroDescriptor(
                        "remove\\s+element\\s+[\\w.$/:\\-\\!~]+\\s+from\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "remove element"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Append with an owner given by "of".
        temp =
                new MacroDescriptor(
                        "append\\s+element\\s+[\\w.$/:\\-\\!~]+\\s+to\\s+[\\w.$/:\\-\\!~]+\\s+of\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "append element"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Append without an owner.
        temp =
                new MacroDescriptor(
                        "append\\s+element\\s+[\\w.$/:\\-\\!~]+\\s+to\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "append element"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

         // Two-argument comparison joined by "with".
         temp =
                new MacroDescriptor(
                        "compare\\s+[\\w.$/:\\-\\!~]+\\s+with\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "compare"
                );

        macros.put(
                temp.getPattern(),
                temp
        );
    }

    /**
     * Dictionary macros. The same names get one pattern with and one without a trailing "of"
     * owner.
     */
    private void initDictMacros() {
         // Key, value, map and owner.
         MacroDescriptor temp =
                new MacroDescriptor(
                        "link\\s+[\\w.$/:\\-\\!~]+\\s+to\\s+[\\w.$/:\\-\\!~]+\\s+in\\s+[\\w.$/:\\-\\!~]+\\s+of\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "link"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Link without an owner.
        temp =
                new MacroDescriptor(
                        "link\\s+[\\w.$/:\\-\\!~]+\\s+to\\s+[\\w.$/:\\-\\!~]+\\s+in\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "link"
                );

        macros.put(
                temp.getPattern(),
                temp
        );
        // Two-argument lookup; whole-string matching keeps it apart from the "of" form below.
        temp =
                new MacroDescriptor(
                        "match\\s+[\\w.$/:\\-\\!~]+\\s+in\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "match"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Lookup with an owner.
        temp =
                new MacroDescriptor(
                        "match\\s+[\\w.$/:\\-\\!~]+\\s+in\\s+[\\w.$/:\\-\\!~]+\\s+of\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "match"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // The literal "key" keeps this apart from the list "remove element" forms.
        temp =
                new MacroDescriptor(
                        "remove\\s+key\\s+[\\w.$/:\\-\\!~]+\\s+from\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "remove key"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Key removal with an owner.
        temp =
                new MacroDescriptor(
                        "remove\\s+key\\s+[\\w.$/:\\-\\!~]+\\s+from\\s+[\\w.$/:\\-\\!~]+\\s+of\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "remove key"
                );

        macros.put(
                temp.getPattern(),
                temp
        );
    }


    /**
     * Undo, checkpoint, save/load and rollback macros; most take no arguments.
     */
    private void initTransactionsMacros() {

    // Two keywords and no arguments. The bare "undo" pattern below cannot take the extra "point".
    MacroDescriptor  temp =
                new MacroDescriptor(
                        "undo\\s+point\\s*",
                        "undo point"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

         // Fixed two-keyword command.
         temp =
                new MacroDescriptor(
                        "init\\s+undo\\s*",
                        "init undo"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

         // Fixed two-keyword command.
         temp =
                new MacroDescriptor(
                        "load\\s+game\\s*",
                        "load game"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Same shape as load game.
        temp =
                new MacroDescriptor(
                        "save\\s+game\\s*",
                        "save game"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Matches only the single token "redo".
        temp =
                new MacroDescriptor(
                        "redo\\s*",
                        "redo"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Matches only "undo"; "undo point " belongs to the pattern above.
        temp =
                new MacroDescriptor(
                        "undo\\s*",
                        "undo"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

         // Three keywords, then one argument.
         temp =
                new MacroDescriptor(
                        "maximum\\s+undo\\s+steps\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "maximum undo steps"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // No arguments.
        temp =
                new MacroDescriptor(
                        "close\\s+checkpoint\\s*",
                        "close checkpoint"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

         // Opening counterpart, with the same shape.
         temp =
                new MacroDescriptor(
                        "open\\s+checkpoint\\s*",
                        "open checkpoint"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Rollback with a reason argument; it is registered under the same name as the bare
        // rollback below.
        temp =
                new MacroDescriptor(
                        "rollback\\s+reason\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "rollback"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // The bare form; "rollback reason none " fails it because of the extra tokens.
        temp =
                new MacroDescriptor(
                        "rollback\\s*",
                        "rollback"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Two argument slots, separated by the literals "notify" and "with".
        temp =
                new MacroDescriptor(
                        "on\\s+rollback\\s+notify\\s+[\\w.$/:\\-\\!~]+\\s+with\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "on rollback notify"
                );

        macros.put(
                temp.getPattern(),
                temp
        );
    }

 /**
  * Signal and property-observation macros.
  */
 private void initSignaAndNotificationsMacros() {

    // One argument after two keywords.
    MacroDescriptor  temp=
                new MacroDescriptor(
                        "wait\\s+signal\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "wait signal"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

     // Property token, then "notify", then a target token.
     temp =
                new MacroDescriptor(
                        "observe\\s+property\\s+[\\w.$/:\\-\\!~]+\\s+notify\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "observe property"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

     // Three arguments; the literals "on update property" sit between the first and second.
     temp =
                new MacroDescriptor(
                        "inform\\s+[\\w.$/:\\-\\!~]+\\s+on\\s+update\\s+property\\s+[\\w.$/:\\-\\!~]+\\s+with\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "inform"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

}

   /**
    * Core language macros: constants, state change, blocks, comments, switch and variables.
    */
   private void initBuiltInMacros() {
       // One argument. "new const ..." cannot match here, because the signature must begin with
       // "const".
       MacroDescriptor temp =
                new MacroDescriptor(
                        "const\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "const"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Single-argument form.
        temp =
                new MacroDescriptor(
                        "play\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "play"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Name token, then "as", then a value token.
        temp =
                new MacroDescriptor(
                        "new\\s+const\\s+[\\w.$/:\\-\\!~]+\\s+as\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "new const"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // One argument after three keywords.
        temp =
                new MacroDescriptor(
                        "change\\s+state\\s+to\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "change state to"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Block with one or more tokens before the closing "end": "do none none end " matches. "do
        // end " does not, because the group needs at least one token before the closing end. This
        // is the second registration built with the extra Integer array.
        temp =
                new MacroDescriptor(
                        "do(\\s+[\\w.$/:\\-\\!~]+)+\\s+end\\s*",
                        "do",
                        new Integer[]{
                                Integer.valueOf(0),
                                Integer.valueOf(-1)
                        }
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Covers the empty block that the pattern above rejects.
        temp =
                new MacroDescriptor(
                        "do\\s+end\\s*",
                        "do"
                );

        macros.put(
                temp.getPattern(),
                temp
        );


        // Zero or more tokens after "comment". This means it also matches "comment ", the same
        // signature as the next pattern, and which of the two is returned depends on map order.
        temp =
                new MacroDescriptor(
                        "comment(\\s+[\\w.$/:\\-\\!~]+)*\\s*",
                        "comment"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

         // Bare comment; the pattern above matches the same signature too.
         temp =
                new MacroDescriptor(
                        "comment\\s*",
                        "comment"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Subject, one or more case tokens, "else" and a final token. "else" also fits a slot, so
        // "switch none a none else none " also matches the pattern below.
        temp =
                new MacroDescriptor(
                        "switch\\s+[\\w.$/:\\-\\!~]+(\\s+[\\w.$/:\\-\\!~]+)+\\s+else\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "switch"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Subject followed by one or more further tokens, with no required "else".
        temp =
                new MacroDescriptor(
                        "switch\\s+[\\w.$/:\\-\\!~]+(\\s+[\\w.$/:\\-\\!~]+)+\\s*",
                        "switch"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Variable name, "as", then an initial-value token.
        temp =
                new MacroDescriptor(
                        "new\\s+var\\s+[\\w.$/:\\-\\!~]+\\s+as\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "new var"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

        // Declaration with a single name token.
        temp =
                new MacroDescriptor(
                        "new\\s+var\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "new var"
                );

        macros.put(
                temp.getPattern(),
                temp
        );

       // Variable name, then "to", then a value token.
       temp =
                new MacroDescriptor(
                        "set\\s+var\\s+[\\w.$/:\\-\\!~]+\\s+to\\s+[\\w.$/:\\-\\!~]+\\s*",
                        "set var"
                );

        macros.put(
                temp.getPattern(),
                temp
        );
    }

}
