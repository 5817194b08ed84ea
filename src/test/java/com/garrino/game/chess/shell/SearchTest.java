/*
 * Checks that Search.searchMain picks the expected move in small positions, returns 0 when the
 * side to move has none, and leaves the searched position and its empty move history as they were.
 */
package com.garrino.game.chess.shell;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SearchTest {
    private static int search(String fen, int level) {
        Position p = new Position();
        p.fromFen(fen);
        int mv = new Search(p).searchMain(level);
        assertEquals(fen, p.toFen());
        assertEquals(0, p.moveCount());
        return mv;
    }

    @Test
    public void findsMateInOneBeforeAHangingCannon() {
        // Rook (5,0) to (0,0) mates; it could also take the cannon on (5,6).
        assertEquals(Position.move(45, 0), search("4k4/8R/9/9/9/R5c2/9/9/9/3K5 w", 1));
        assertEquals(0, search("R3k4/8R/9/9/9/9/9/9/9/3K5 b", 1));
    }

    @Test
    public void takesAHangingRookAndLeavesThePosition() {
        // At level 2 the rook on 58 takes the undefended rook on 40.
        assertEquals(Position.move(58, 40), search("3k5/9/9/9/4r4/9/4R4/9/9/5K3 w", 2));
    }
}
