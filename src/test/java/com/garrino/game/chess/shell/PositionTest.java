package com.garrino.game.chess.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Set;
import java.util.TreeSet;

public class PositionTest {
    private static Position at(String fen) {
        Position p = new Position();
        p.fromFen(fen);
        return p;
    }

    // Legal targets of the piece on (r, c) as "rc" codes, e.g. [17, 26].
    private static String targets(Position p, int r, int c) {
        Set<String> out = new TreeSet<>();
        for (int mv : p.legalMoves()) {
            if (Position.src(mv) == r * 9 + c) {
                out.add("" + Position.dst(mv) / 9 + Position.dst(mv) % 9);
            }
        }
        return out.toString();
    }

    @Test
    public void piecesMoveAndAreBlocked() {
        Position p = at("3k5/9/7P1/9/6p2/2B3N2/3P5/3A5/9/5K3 w");
        assertEquals("[17, 26, 28]", targets(p, 2, 7)); // pawn across the river: forward and sideways
        assertEquals("[53]", targets(p, 6, 3)); // pawn before the river: forward only
        assertEquals("[70]", targets(p, 5, 2)); // elephant: not across the river, not over a blocked eye
        assertEquals("[44, 48, 64, 68, 75, 77]", targets(p, 5, 6)); // horse: leg (4,6) blocked
        assertEquals("[84]", targets(p, 7, 3)); // advisor stays in the palace
        assertEquals("[85, 94]", targets(p, 9, 5)); // king stays in the palace

        // Cannon: slides to empty squares, takes only over one screen, never its own piece. Rook slides and takes.
        p = at("3k5/9/n8/9/P8/C1p1r4/p8/B8/9/R1p2K3 w");
        assertEquals("[20, 51, 54]", targets(p, 5, 0));
        assertEquals("[80, 91, 92]", targets(p, 9, 0));
    }

    @Test
    public void movesExposingTheKingAreRefused() {
        // The horse shields its king from the rook; the king may not step onto the open file facing the other king.
        Position p = at("3k5/9/4r4/9/9/4N4/9/9/9/4K4 w");
        assertEquals("[]", targets(p, 5, 4));
        assertEquals("[84, 95]", targets(p, 9, 4));
        assertFalse(p.isLegal(Position.move(49, 38)));
        assertFalse(p.inCheck());
    }

    @Test
    public void noLegalMoveInMateAndStalemate() {
        Position mate = at("R3k4/8R/9/9/9/9/9/9/9/3K5 b");
        assertTrue(mate.inCheck());
        assertTrue(mate.noLegalMove());
        Position stalemate = at("3k5/8R/9/9/9/9/9/9/9/4K4 b");
        assertFalse(stalemate.inCheck());
        assertTrue(stalemate.noLegalMove());
        assertFalse(at(Position.START_FEN).noLegalMove());
    }

    @Test
    public void undoRestoresThePosition() {
        Position p = at("rheakaehr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RHEAKAEHR w");
        assertEquals(Position.START_FEN, p.toFen());
        // Both cannons take a horse, both rooks take back.
        int[] game = {Position.move(64, 1), Position.move(0, 1), Position.move(70, 7), Position.move(8, 7)};
        String afterTwo = null;
        for (int mv : game) {
            assertTrue(p.isLegal(mv));
            p.makeMove(mv);
            if (p.moveCount() == 2) {
                afterTwo = p.toFen();
            }
        }
        assertEquals("1rbakabr1/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/9/9/RNBAKABNR w", p.toFen());
        p.undoMove();
        p.undoMove();
        assertEquals(afterTwo, p.toFen());
        p.undoMove();
        p.undoMove();
        p.undoMove();
        assertEquals(Position.START_FEN, p.toFen());
        assertEquals(0, p.moveCount());
    }
}
