package androidx.work;

/* Stand-in for the work manager's worker as the shrunk app names it: e() does the work. */
public abstract class Worker {
    /* Does the work and returns its result. */
    public abstract Object e();
}
