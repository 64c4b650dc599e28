// Stand-in for the parser library org.vinniks.parsla, with only the members this project calls.
package org.vinniks.parsla.tokenizer.text.buffered;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Provides buffers of bufferSize characters and keeps up to bufferCount released ones for reuse.
 */
public class CharacterBufferCache implements CharacterBufferProvider {

    private final int bufferSize;
    private final int bufferCount;
    private final Deque<char[]> buffers = new ArrayDeque<>();

    public CharacterBufferCache(int bufferSize, int bufferCount) {
        this.bufferSize = bufferSize;
        this.bufferCount = bufferCount;
    }

    @Override
    public synchronized char[] obtain() {
        char[] buffer = buffers.poll();
        return buffer == null ? new char[bufferSize] : buffer;
    }

    @Override
    public synchronized void release(char[] buffer) {
        if (buffers.size() < bufferCount) {
            buffers.push(buffer);
        }
    }
}
