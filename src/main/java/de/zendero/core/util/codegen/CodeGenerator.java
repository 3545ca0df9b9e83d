/*
 * Contract for anything that produces a code string on each call.
 */
package de.zendero.core.util.codegen;

public interface CodeGenerator {
    public String generateCode();
}
