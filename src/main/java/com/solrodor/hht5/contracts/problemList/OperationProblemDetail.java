package com.solrodor.hht5.contracts.problemList;

/**
 * Adds no members; it only gives a LostProblemDetail its own distinct type.
 */
public class OperationProblemDetail extends LostProblemDetail
{
}
