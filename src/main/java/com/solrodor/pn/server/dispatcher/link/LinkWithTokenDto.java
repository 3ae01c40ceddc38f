/*
 * Wraps a LinkDto together with a token string. generate() forwards to the inner LinkDto to
 * produce a Link, and tokenIsEmpty uses Guava's Strings.isNullOrEmpty, so a null token and an
 * empty token are treated alike.
 */
package com.solrodor.pn.server.dispatcher.link;

import com.google.common.base.Strings;

public class LinkWithTokenDto {
    public LinkDto linkDto;
    public String token;

    public LinkWithTokenDto(LinkDto linkDto, String token) {
        this.linkDto = linkDto;
        this.token = token;
    }

    public LinkWithTokenDto() {
    }

    /**
     * Requires linkDto to be set, because the no-argument constructor leaves it null.
     */
    public Link generate() {
        return linkDto.generate();
    }

    public boolean tokenIsEmpty() {
        return Strings.isNullOrEmpty(token);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // This uses an exact class check rather than instanceof, unlike LinkDto.
        if (o == null || getClass() != o.getClass()) return false;

        LinkWithTokenDto that = (LinkWithTokenDto) o;

        return !(linkDto != null ? !linkDto.equals(that.linkDto) : that.linkDto != null) && !(token != null ? !token.equals(that.token) : that.token != null);

    }

    @Override
    public int hashCode() {
        int result = linkDto != null ? linkDto.hashCode() : 0;
        result = 31 * result + (token != null ? token.hashCode() : 0);
        return result;
    }
}
