package com.garrino.game.chess.shell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Alpha-beta search with iterative deepening (depth level + 1, at most TIME_CAP ms) and a capture-only
 * quiescence search. Captures first by MVV-LVA, then quiet moves by history. Scores are material, from the
 * side to move; a side with no legal move has lost (-MATE + ply, so faster mates score higher).
 */
public class Search {
    private static final int MATE = 30000;
    private static final int[] VALUE = {0, 5000, 120, 120, 270, 600, 285, 30};
    private static final int PAWN_ACROSS = 40;
    private static final long TIME_CAP = 1500L;

    private final Position pos;
    private long deadline;
    private boolean stopped;
    private int nodes;
    // Quiet moves that caused a cutoff, weighted by depth.
    private final int[] history = new int[1 << 15];

    public Search(Position pos) {
        this.pos = pos;
    }

    public int searchMain(int level) {
        List<Integer> moves = this.sorted(this.pos.legalMoves(), false);
        if (moves.isEmpty()) {
            return 0;
        }
        this.deadline = System.currentTimeMillis() + TIME_CAP;
        this.stopped = false;
        Arrays.fill(this.history, 0);
        int eval = 0;
        for (int sq = 0; sq < 90; sq++) {
            eval += this.value(this.pos.squares[sq], sq);
        }
        eval = this.pos.sdPlayer == 0 ? eval : -eval;
        int best = moves.get(0);
        for (int depth = 1; depth <= level + 1; depth++) {
            moves.remove((Integer) best);
            moves.add(0, best);
            int alpha = -MATE - 1;
            int iterBest = best;
            for (int mv : moves) {
                int v = -this.child(mv, eval, depth - 1, -MATE - 1, -alpha, 1);
                if (this.stopped) {
                    return best;
                }
                if (v > alpha) {
                    alpha = v;
                    iterBest = mv;
                }
            }
            best = iterBest;
            if (alpha > MATE - 100) {
                break;
            }
        }
        return best;
    }

    // Makes mv, searches the reply (score for the side that replies), takes mv back.
    private int child(int mv, int eval, int depth, int alpha, int beta, int ply) {
        int src = Position.src(mv);
        int dst = Position.dst(mv);
        int pc = this.pos.squares[src];
        int gain = this.value(pc, dst) - this.value(pc, src) - this.value(this.pos.squares[dst], dst);
        int childEval = -eval - (pc > 0 ? gain : -gain);
        this.pos.makeMove(mv);
        int v = depth > 0 ? this.alphaBeta(childEval, depth, alpha, beta, ply) : this.quiesce(childEval, alpha, beta);
        this.pos.undoMove();
        return v;
    }

    private int alphaBeta(int eval, int depth, int alpha, int beta, int ply) {
        if (this.timeUp()) {
            return 0;
        }
        List<Integer> moves = this.sorted(this.pos.legalMoves(), false);
        if (moves.isEmpty()) {
            return -MATE + ply;
        }
        for (int mv : moves) {
            int v = -this.child(mv, eval, depth - 1, -beta, -alpha, ply + 1);
            if (v >= beta) {
                if (this.pos.squares[Position.dst(mv)] == 0) {
                    this.history[mv] += depth * depth;
                }
                return v;
            }
            alpha = Math.max(alpha, v);
        }
        return alpha;
    }

    private int quiesce(int eval, int alpha, int beta) {
        if (eval >= beta || this.timeUp()) {
            return eval;
        }
        alpha = Math.max(alpha, eval);
        for (int mv : this.sorted(this.pos.legalMoves(), true)) {
            int v = -this.child(mv, eval, 0, -beta, -alpha, 0);
            if (v >= beta) {
                return v;
            }
            alpha = Math.max(alpha, v);
        }
        return alpha;
    }

    private boolean timeUp() {
        if ((++this.nodes & 255) == 0 && System.currentTimeMillis() > this.deadline) {
            this.stopped = true;
        }
        return this.stopped;
    }

    // Material of piece pc on square sq, positive for red.
    private int value(int pc, int sq) {
        int s = VALUE[Math.abs(pc)];
        if (Math.abs(pc) == Position.PAWN && (pc > 0 ? sq < 45 : sq >= 45)) {
            s += PAWN_ACROSS;
        }
        return pc > 0 ? s : -s;
    }

    // Captures first, most valuable victim then least valuable attacker, then quiet moves by history
    // (unless capturesOnly); ties keep generation order.
    private List<Integer> sorted(List<Integer> moves, boolean capturesOnly) {
        long[] keys = new long[moves.size()];
        int n = 0;
        for (int i = 0; i < keys.length; i++) {
            int mv = moves.get(i);
            int victim = Math.abs(this.pos.squares[Position.dst(mv)]);
            if (victim != 0 || !capturesOnly) {
                long order = victim == 0 ? this.history[mv]
                        : (1 << 30) + VALUE[victim] * 8192 - VALUE[Math.abs(this.pos.squares[Position.src(mv)])];
                keys[n++] = -order << 16 | i;
            }
        }
        Arrays.sort(keys, 0, n);
        List<Integer> result = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            result.add(moves.get((int) (keys[i] & 0xffff)));
        }
        return result;
    }
}
