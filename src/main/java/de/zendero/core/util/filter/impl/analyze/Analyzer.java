/*
 * Callback pair that inspects raw byte arrays after reads and writes.
 */
package de.zendero.core.util.filter.impl.analyze;

public interface Analyzer
{
    void analyzeRead(final byte[] readData);
    void analyzeWrite(final byte[] writtenData);
}
