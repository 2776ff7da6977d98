/*
 * Supplies the Authentication of a signed-in token: the user of the current request's token
 * ("Authorization: Bearer {token}"), loaded by the third-party manager of the token's type, else
 * by the application's AuthenticationManager.
 */
package org.zenritec.authorization.api.token;

import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpHeaders;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.zenritec.authorization.api.Authentication;
import org.zenritec.authorization.api.AuthenticationManager;
import org.zenritec.authorization.api.AuthenticationSupplier;

public class UserTokenAuthenticationSupplier implements AuthenticationSupplier {

    /**
     * Shared with the reactive supplier; the match is case-sensitive and includes the space, so a
     * header of "bearer abc" yields no Authentication.
     */
    static final String BEARER_PREFIX = "Bearer ";

    private final UserTokenManager userTokenManager;

    private final AuthenticationManager authenticationManager;

    /**
     * When two managers report the same token type, the one earlier in this list wins.
     */
    private final List<ThirdPartAuthenticationManager> thirdPartAuthenticationManagers;

    public UserTokenAuthenticationSupplier(UserTokenManager userTokenManager, AuthenticationManager authenticationManager,
                                           List<ThirdPartAuthenticationManager> thirdPartAuthenticationManagers) {
        this.userTokenManager = userTokenManager;
        this.authenticationManager = authenticationManager;
        this.thirdPartAuthenticationManagers = thirdPartAuthenticationManagers;
    }

    @Override
    public Optional<Authentication> get() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // Outside a servlet request thread no attributes are bound, so the result is empty instead
        // of an exception.
        if (!(attributes instanceof ServletRequestAttributes)) {
            return Optional.empty();
        }
        HttpServletRequest request = ((ServletRequestAttributes) attributes).getRequest();
        String authorization = request.getHeader(HttpHeaders.AUTHORIZATION);
        // Example: "Bearer  abc " loses its first seven characters, leaving " abc ", which trim
        // turns into "abc".
        return null != authorization && authorization.startsWith(BEARER_PREFIX) ?
               getByToken(authorization.substring(BEARER_PREFIX.length()).trim()) : Optional.empty();
    }

    @Override
    public Optional<Authentication> get(String userId) {
        // Uses the application's manager only, whatever type the user's tokens have; a null result
        // becomes an empty Optional.
        return Optional.ofNullable(authenticationManager.getByUserId(userId));
    }

    public Optional<Authentication> getByToken(String token) {
        // Going through the token manager counts as a use, so a found token's inactivity timer
        // restarts here.
        UserToken userToken = userTokenManager.getByToken(token);
        if (null == userToken) {
            return Optional.empty();
        }
        // A matching third-party manager is adapted to AuthenticationManager through a method
        // reference. Example: a token of type "wechat" goes to the manager whose getTokenType is
        // "wechat", while a type with no such manager goes to the application's.
        AuthenticationManager manager = thirdPartAuthenticationManagers.stream()
            .filter(thirdPart -> thirdPart.getTokenType().equals(userToken.getType())).findFirst()
            .<AuthenticationManager>map(thirdPart -> thirdPart::getByUserId).orElse(authenticationManager);
        // A manager that knows no such user gives null, which becomes empty.
        return Optional.ofNullable(manager.getByUserId(userToken.getUserId()));
    }
}
