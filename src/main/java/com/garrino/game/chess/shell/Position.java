/*
 * Holds a xiangqi board as 90 signed piece codes plus the side to move, reads and writes it as
 * FEN, and generates moves. legalMoves collects pseudo-legal moves through addPieceMoves and add,
 * then drops those that leave the mover's king attacked by trying each with makeMove, checked and
 * undoMove. makeMove and undoMove share a growing history stack that records each captured piece,
 * so undoMove takes moves back strictly in reverse order.
 */
package com.garrino.game.chess.shell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A xiangqi position and its rules. Squares 0..89: sq = row * 9 + col, row 0 is black's back rank,
 * row 9 red's. Red pieces are positive, black negative.
 */
public class Position {
    public static final int KING = 1, ADVISOR = 2, ELEPHANT = 3, HORSE = 4, ROOK = 5, CANNON = 6, PAWN = 7;
    public static final String START_FEN = "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w";
    /**
     * The character at index k is the FEN letter of piece code k; fromFen also accepts E and H for
     * the elephant and the horse.
     */
    private static final String LETTERS = " KABNRCP";
    /**
     * Unit steps: ORTH for king steps, rook and cannon rays and horse legs; DIAG for advisors,
     * elephants and horse attack checks.
     */
    private static final int[][] ORTH = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
    private static final int[][] DIAG = {{-1, -1}, {-1, 1}, {1, -1}, {1, 1}};

    public int[] squares = new int[90];
    public int sdPlayer;
    // Each made move with the piece it took: mv | (captured + 8) << 16.
    private int[] history = new int[256];
    private int historyLen = 0;

    /**
     * Packs src above the low 8 bits and dst in them; squares 0..89 fit, e.g. 81 to 72 gives 81 *
     * 256 + 72 = 20808.
     */
    public static int move(int src, int dst) {
        return (src << 8) | dst;
    }

    /**
     * Shifts only, so on a history entry the capture bits would leak in; undoMove masks them off
     * first.
     */
    public static int src(int mv) {
        return mv >> 8;
    }

    public static int dst(int mv) {
        return mv & 255;
    }

    /**
     * Reads only the board field and the side letter: digits skip that many empty squares and
     * slashes are ignored, so rows come from counting nine squares each. Black moves when a 'b'
     * follows the board field. Move history is cleared.
     */
    public void fromFen(String fen) {
        Arrays.fill(this.squares, 0);
        int sq = 0;
        int i = 0;
        for (; i < fen.length() && fen.charAt(i) != ' '; i++) {
            char c = fen.charAt(i);
            if (c >= '1' && c <= '9') {
                sq += c - '0';
            } else if (c != '/') {
                char u = Character.toUpperCase(c);
                int pc = LETTERS.indexOf(u == 'E' ? 'B' : u == 'H' ? 'N' : u);
                // A lowercase letter differs from its uppercase form, so its code is negated as
                // black.
                this.squares[sq++] = c == u ? pc : -pc;
            }
        }
        this.sdPlayer = fen.indexOf('b', i) > 0 ? 1 : 0;
        this.historyLen = 0;
    }

    /**
     * Writes empty runs as digits, rows joined by '/', then a space and w or b; the start position
     * gives back START_FEN exactly.
     */
    public String toFen() {
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < 10; r++) {
            int empty = 0;
            for (int c = 0; c < 9; c++) {
                int pc = this.squares[r * 9 + c];
                if (pc == 0) {
                    empty++;
                    continue;
                }
                if (empty > 0) {
                    sb.append(empty);
                    empty = 0;
                }
                char ch = LETTERS.charAt(Math.abs(pc));
                sb.append(pc > 0 ? ch : Character.toLowerCase(ch));
            }
            if (empty > 0) {
                sb.append(empty);
            }
            sb.append(r < 9 ? '/' : ' ');
        }
        return sb.append(this.sdPlayer == 0 ? 'w' : 'b').toString();
    }

    public List<Integer> legalMoves() {
        List<Integer> moves = new ArrayList<>();
        int sd = this.sdPlayer;
        for (int sq = 0; sq < 90; sq++) {
            int pc = this.squares[sq];
            // Keeps pieces whose sign matches the side to move: positive for red (sd 0), negative
            // for black.
            if (pc != 0 && (pc > 0) == (sd == 0)) {
                this.addPieceMoves(sq, moves);
            }
        }
        int king = this.findKing(sd);
        boolean check = this.checked(sd);
        List<Integer> legal = new ArrayList<>(moves.size());
        for (int mv : moves) {
            // Out of check, only a move from or to the king's row or file (the king's own, rook, cannon
            // screen, facing kings) or off a square diagonal to it (a horse's leg) can expose the king.
            if (check || near(src(mv), king) || near(dst(mv), king)) {
                // The trial move is taken straight back, leaving squares, side and history as they
                // were.
                this.makeMove(mv);
                boolean bad = this.checked(sd);
                this.undoMove();
                if (bad) {
                    continue;
                }
            }
            legal.add(mv);
        }
        return legal;
    }

    public boolean isLegal(int mv) {
        return this.legalMoves().contains(mv);
    }

    public void makeMove(int mv) {
        int src = src(mv);
        int dst = dst(mv);
        // Doubles the stack when full, so the number of moves made has no fixed limit.
        if (this.historyLen == this.history.length) {
            this.history = Arrays.copyOf(this.history, this.historyLen * 2);
        }
        // Adding 8 shifts the captured code -7..7 to 1..15 so it stays non-negative above bit 16;
        // taking a black rook (-5) stores 3, a plain move stores 8.
        this.history[this.historyLen++] = mv | (this.squares[dst] + 8) << 16;
        this.squares[dst] = this.squares[src];
        this.squares[src] = 0;
        this.sdPlayer ^= 1;
    }

    public void undoMove() {
        // With nothing made there is nothing to take back.
        if (this.historyLen == 0) {
            return;
        }
        int h = this.history[--this.historyLen];
        int src = src(h & 0xffff);
        int dst = dst(h);
        this.squares[src] = this.squares[dst];
        // Puts back the captured piece, or 8 - 8 = 0 for a plain move.
        this.squares[dst] = (h >> 16) - 8;
        this.sdPlayer ^= 1;
    }

    public int moveCount() {
        return this.historyLen;
    }

    public boolean inCheck() {
        return this.checked(this.sdPlayer);
    }

    public boolean noLegalMove() {
        return this.legalMoves().isEmpty();
    }

    private int at(int r, int c) {
        // Off-board reads as 99, which is non-zero, so rays and leg tests stop at the edge;
        // callers compare against 99 before any sign test.
        return r < 0 || r > 9 || c < 0 || c > 8 ? 99 : this.squares[r * 9 + c];
    }

    // Adds moves to (r, c) that are on the board and do not take one's own piece; true when the square was empty.
    private boolean add(List<Integer> moves, int sq, int r, int c) {
        int pc = this.at(r, c);
        if (pc == 99) {
            return false;
        }
        // An occupied square, captured or not, ends a rook's ray, because add then returns false.
        if (pc == 0 || (pc > 0) != (this.squares[sq] > 0)) {
            moves.add(move(sq, r * 9 + c));
        }
        return pc == 0;
    }

    private static boolean inPalace(int r, int c, boolean red) {
        // Palace columns are 3..5, rows 7..9 for red and 0..2 for black.
        return c >= 3 && c <= 5 && (red ? r >= 7 : r <= 2);
    }

    private void addPieceMoves(int sq, List<Integer> moves) {
        int pc = this.squares[sq];
        boolean red = pc > 0;
        int r = sq / 9;
        int c = sq % 9;
        switch (Math.abs(pc)) {
            case KING:
            case ADVISOR:
                // Kings step orthogonally and advisors diagonally, one square and only inside
                // their own palace.
                for (int[] d : Math.abs(pc) == KING ? ORTH : DIAG) {
                    if (inPalace(r + d[0], c + d[1], red)) {
                        this.add(moves, sq, r + d[0], c + d[1]);
                    }
                }
                break;
            case ELEPHANT:
                for (int[] d : DIAG) {
                    int r2 = r + 2 * d[0];
                    // The destination row must stay on the elephant's side of the river (red 5..9,
                    // black 0..4) and the eye square must be empty; an off-board eye reads 99 and
                    // blocks.
                    if ((red ? r2 >= 5 : r2 <= 4) && this.at(r + d[0], c + d[1]) == 0) {
                        this.add(moves, sq, r2, c + 2 * d[1]);
                    }
                }
                break;
            case HORSE:
                for (int[] d : ORTH) {
                    // With the orthogonal leg empty, two targets fan out past it; for d = (-1, 0)
                    // from (5, 4) these are (3, 3) and (3, 5).
                    if (this.at(r + d[0], c + d[1]) == 0) {
                        this.add(moves, sq, r + 2 * d[0] + d[1], c + 2 * d[1] + d[0]);
                        this.add(moves, sq, r + 2 * d[0] - d[1], c + 2 * d[1] - d[0]);
                    }
                }
                break;
            case ROOK:
                for (int[] d : ORTH) {
                    // The empty loop relies on add both to record each step and to stop at the
                    // first piece or the edge.
                    for (int k = 1; this.add(moves, sq, r + k * d[0], c + k * d[1]); k++) {
                    }
                }
                break;
            case CANNON:
                for (int[] d : ORTH) {
                    int k = 1;
                    while (this.at(r + k * d[0], c + k * d[1]) == 0) {
                        moves.add(move(sq, (r + k * d[0]) * 9 + c + k * d[1]));
                        k++;
                    }
                    // k++ steps past the screen, then empties are skipped to the first piece
                    // beyond it; with no screen the ray already sits on 99 and the target test
                    // rejects it.
                    for (k++; this.at(r + k * d[0], c + k * d[1]) == 0; k++) {
                    }
                    int target = this.at(r + k * d[0], c + k * d[1]);
                    if (target != 99 && (target > 0) != red) {
                        moves.add(move(sq, (r + k * d[0]) * 9 + c + k * d[1]));
                    }
                }
                break;
            default:
                // Red pawns move toward row 0 and black toward row 9; sideways steps open only
                // across the river (red rows 0..4, black 5..9).
                int fwd = red ? -1 : 1;
                this.add(moves, sq, r + fwd, c);
                if (red ? r <= 4 : r >= 5) {
                    this.add(moves, sq, r, c - 1);
                    this.add(moves, sq, r, c + 1);
                }
        }
    }

    /**
     * Returns 90 when that side has no king, which checked treats as in check.
     */
    private int findKing(int sd) {
        int king = sd == 0 ? KING : -KING;
        int k = 0;
        while (k < 90 && this.squares[k] != king) {
            k++;
        }
        return k;
    }

    // Same row or file, or one diagonal step away.
    private static boolean near(int sq, int king) {
        int dr = sq / 9 - king / 9;
        int dc = sq % 9 - king % 9;
        return dr == 0 || dc == 0 || dr * dr == 1 && dc * dc == 1;
    }

    // Whether the king of side sd is attacked, or faces the other king on an open file.
    private boolean checked(int sd) {
        int k = this.findKing(sd);
        if (k == 90) {
            return true;
        }
        int r = k / 9;
        int c = k % 9;
        int s = sd == 0 ? -1 : 1; // sign of the other side's pieces
        for (int[] d : ORTH) {
            int i = 1;
            while (this.at(r + i * d[0], c + i * d[1]) == 0) {
                i++;
            }
            int first = this.at(r + i * d[0], c + i * d[1]);
            // The first piece on a ray checks if it is an enemy rook, or an enemy king on the same
            // file, which covers facing kings.
            if (first == s * ROOK || first == s * KING) {
                return true;
            }
            for (i++; this.at(r + i * d[0], c + i * d[1]) == 0; i++) {
            }
            // The piece beyond the first one checks if it is an enemy cannon; first != 99 rules
            // out a ray that left the board with no screen.
            if (first != 99 && this.at(r + i * d[0], c + i * d[1]) == s * CANNON) {
                return true;
            }
        }
        for (int[] d : DIAG) {
            // A horse reaches the king through a leg on the king's diagonal neighbour, so that
            // square must be empty and the horse one step further out along the row or the column.
            if (this.at(r + d[0], c + d[1]) == 0
                    && (this.at(r + 2 * d[0], c + d[1]) == s * HORSE || this.at(r + d[0], c + 2 * d[1]) == s * HORSE)) {
                return true;
            }
        }
        // An enemy pawn attacks from the square in front of it (row r + s) or from beside the
        // king.
        return this.at(r + s, c) == s * PAWN || this.at(r, c - 1) == s * PAWN || this.at(r, c + 1) == s * PAWN;
    }
}
