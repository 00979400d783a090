/* Part of the backend stand-in (see Backend.java). */
package backend;

final class HomeApi implements Backend.Api {
    @Override
    public void routes(Backend.Router r) {
    }
}
