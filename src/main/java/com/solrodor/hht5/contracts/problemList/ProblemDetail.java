/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.solrodor.hht5.contracts.problemList;

public abstract class ProblemDetail
{
}
