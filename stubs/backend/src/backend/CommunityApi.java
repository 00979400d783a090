/* Part of the backend stand-in (see Backend.java). */
package backend;

final class CommunityApi implements Backend.Api {
    @Override
    public void routes(Backend.Router r) {
    }
}
