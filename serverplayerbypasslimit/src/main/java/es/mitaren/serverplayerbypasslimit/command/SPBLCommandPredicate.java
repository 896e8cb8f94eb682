/*
 * Wraps a Brigadier command node's existing requirement so permission checks behave exactly as
 * before, while the predicate also carries a node name. A redirect supplier can be set later so
 * the reported name follows another predicate.
 */
package es.mitaren.serverplayerbypasslimit.command;

import com.mojang.brigadier.tree.CommandNode;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;

public class SPBLCommandPredicate implements Predicate<CommandSourceStack> {
    private final Predicate<CommandSourceStack> original;
    private final String nodeName;
    private Supplier<SPBLCommandPredicate> redirect;

    public SPBLCommandPredicate(
            final CommandNode<CommandSourceStack> commandNode,
            final String nodeName) {
        this.original = commandNode.getRequirement();
        this.nodeName = nodeName;
        this.redirect = null;
    }

    // Follows the redirect target's node name when one is set
    public String getNodeName() {
        // Calls the supplier twice; a null result falls back to this node's own name, and chained
        // redirects resolve recursively.
        return (this.redirect != null && this.redirect.get() != null ?
                this.redirect.get().getNodeName() :
                this.nodeName);
    }

    @Override
    public boolean test(final CommandSourceStack source) {
        return original.test(source);
    }

    public void setRedirect(final Supplier<SPBLCommandPredicate> redirect) {
        this.redirect = redirect;
    }
}
